/*
 * Groups the id, product and token of one shop claim still in progress.
 */
package com.sellerex.id

data class IdShopClaimInProgress(
    val id: String,
    val productId: String,
    val claimToken: String,
)
