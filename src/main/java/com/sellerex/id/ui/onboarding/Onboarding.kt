/*
 * Onboarding is needed only for an account with an scid whose profile name is null or empty, or
 * whose song id, song title and avatar URL all are.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.id.model.IdSocialAccount

object Onboarding {
    fun needsOnboarding(
        account: IdSocialAccount,
        profileName: String?,
        avatarImageUrl: String?,
        songId: String?,
        songTitle: String?
    ) = account.scid != null
            && (profileName.isNullOrEmpty()
            || (songId.isNullOrEmpty()
            && songTitle.isNullOrEmpty()
            && avatarImageUrl.isNullOrEmpty()))
}
