/*
 * Another profile response handler that does nothing with its argument.
 */
package com.sellerex.id.ui.settings

import com.sellerex.id.model.IdSetProfileResponse

internal object IgnoreProfileResponseSecond : (IdSetProfileResponse) -> Unit {
    override fun invoke(response: IdSetProfileResponse) {
    }
}
