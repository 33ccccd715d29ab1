/*
 * Converts an IdProfile into the SharedProfile form held by the profile caches. It returns null
 * when the account has no scid, since scid becomes the map key.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.api.SharedProfile
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.ProfileImage

internal fun IdProfile.toSharedProfile(): SharedProfile? {
    return account.scid?.let {
        SharedProfile(
            scid = it,
            name = name,
            email = email,
            profileImage = ProfileImage.create(avatarImage, imageURL),
            connectedSystems = connectedSystems
        )
    }
}
