/*
 * Logs exceptions from updating the embedded chat rows under the SCID tag.
 */
package com.sellerex.id.ui.ingamechat

import resources.AppUtils

object FailureLogger : (Exception) -> Unit {
    override fun invoke(value: Exception) {
        AppUtils.logError("SCID", "Updating embedded chat view failed", value)
    }
}
