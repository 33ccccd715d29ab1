/*
 * Turns a social account into a deferred friend list, fetching friends through the shared social
 * API by the account's id.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.util.ofSuccess
import kotlinx.coroutines.Deferred as Promise

object SocialAccountToFriendsFunction : (IdSocialAccount) -> Promise<List<IdFriendInfo>> {
    override fun invoke(input: IdSocialAccount): Promise<List<IdFriendInfo>> {
        // A null scid skips the request and yields an empty list through ofSuccess.
        return input.scid
                ?.let { accountId -> SupercellId.sharedServices.socialApi.getFriends(accountId) }
                ?: ofSuccess(emptyList())
    }
}
