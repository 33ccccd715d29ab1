/*
 * Reports a successful claim's token to the delegate with a null error, but only if the current
 * account's token still matches the one captured at construction.
 */
package com.sellerex.id

import com.sellerex.id.model.IdShopItem

internal class ClaimShopItemHandler(
    private val expectedScidToken: String?,
    private val shopItemId: String
) : (IdShopItem) -> Unit {
    override fun invoke(result: IdShopItem) {
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.claimShopItemResult(shopItemId, result.claimToken, null)
        }
    }
}
