/*
 * Builds a fresh IdServices from SupercellId's current state on each call. It throws
 * IllegalStateException when the weak context is unset or already collected, and uses
 * IdConfiguration.NONE when no delegate is set.
 */
package com.sellerex.id

import com.sellerex.id.util.IdServices

internal object IdServicesProvider : () -> IdServices {
    override fun invoke(): IdServices {
        val context = SupercellId.weakContext?.get() ?: error("No context available")
        val config = SupercellId.delegate?.config ?: IdConfiguration.NONE
        val externalAccount = SupercellId.externalAccountStorage?.currentAccount?.copyWithEmptyStringsAsNulls()
        return IdServices(context, config, externalAccount)
    }
}
