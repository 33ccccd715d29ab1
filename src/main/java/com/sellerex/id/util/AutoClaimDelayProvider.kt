/*
 * Returns the remote-configured delay for auto-claiming shop items, or 10000 when remote
 * configuration has no value.
 */
package com.sellerex.id.util

import com.sellerex.id.SupercellId

internal class AutoClaimDelayProvider : () -> Long {
    override fun invoke(): Long =
            SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.SHOP_ITEMS_AUTO_CLAIM_DELAY)
                    ?: 10000L // default value, harcoded
}
