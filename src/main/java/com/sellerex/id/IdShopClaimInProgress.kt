package com.sellerex.id

/**
 * All three fields are required and non-null strings.
 */
internal data class IdShopClaimInProgress(
    val id: String,
    val productId: String,
    val claimToken: String,
)
