/*
 * Forwards profile data to SupercellId, using null name and avatar and support tier 0 when absent.
 */
package com.sellerex.id.util

import com.sellerex.id.SupercellId
import com.sellerex.id.util.storage.ProfileData

internal object ProfileUpdateHandler : Function1<ProfileData?, Unit> {
    override fun invoke(data: ProfileData?) {
        val name = data?.profile?.name
        // `imageURL` is preferred, and `avatarImage` is used only when it is null.
        val avatar = data?.profile?.imageURL ?: data?.profile?.avatarImage
        SupercellId.setProfile(name, avatar, data?.profile?.supportTier ?: 0)
    }
}
