/*
 * Holds one shop donation record; fromAvatarImage is recomputed from fromImage through
 * getAvatarStringOrUrl on every read rather than stored.
 */
package com.sellerex.id

import com.sellerex.id.model.ProfileImage

data class IdShopDonation(
        val id: String,
        val productId: String,
        val fromScid: String,
        val fromName: String?,
        val fromImage: ProfileImage
) {
    @Suppress("unused")
    val fromAvatarImage: String
        get() = fromImage.getAvatarStringOrUrl()
}
