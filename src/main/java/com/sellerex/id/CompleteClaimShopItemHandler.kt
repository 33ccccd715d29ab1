/*
 * Reports a finished claim to the delegate with a null error, but only if the current account's
 * token still equals the captured one.
 */
package com.sellerex.id

internal class CompleteClaimShopItemHandler(
    private val expectedScidToken: String?,
    private val shopItemId: String
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.completeClaimShopItemResult(shopItemId, null)
        }
    }
}
