/*
 * Reports a failed shop-item claim to the delegate as a null claim token plus the normalized
 * error's in-game key.
 */
package com.sellerex.id

import com.sellerex.id.util.NormalizedError

internal class ClaimShopItemErrorHandler(
    private val expectedScidToken: String?,
    private val shopItemId: String
) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // A failure that arrives after the current account's token has changed from the one
        // captured at request time is dropped.
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            val claimError = NormalizedError.from(error)
            SupercellId.delegate?.claimShopItemResult(shopItemId, null, claimError.ingameKey)
        }
    }
}
