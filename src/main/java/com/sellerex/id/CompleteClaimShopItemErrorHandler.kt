/*
 * Reports a failed claim completion to the delegate, passing the normalized error's in-game key
 * for the shop item named at construction.
 */
package com.sellerex.id

import com.sellerex.id.util.NormalizedError

internal class CompleteClaimShopItemErrorHandler(
    private val expectedScidToken: String?,
    private val shopItemId: String
) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        // This is skipped when the account has changed since the request, so a stale failure never
        // reaches the delegate.
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.let { delegate ->
                val completeClaimError = NormalizedError.from(error)
                delegate.completeClaimShopItemResult(
                    shopItemId,
                    completeClaimError.ingameKey
                )
            }
        }
    }
}
