package com.sellerex.id.ui.onboarding

import com.sellerex.id.model.IdIngameFriendInfo
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdSocialAccount
import kotlinx.coroutines.Deferred

/**
 * Looks up the in-game friends who are not already friends, not already invited by Supercell ID,
 * and not already invited by app account.
 */
object UninvitedIngameFriendsQuery : (IdFriends) -> Deferred<List<IdIngameFriendInfo>> {
    override operator fun invoke(friends: IdFriends): Deferred<List<IdIngameFriendInfo>> {
        // The exclusion set is rebuilt per friend; duplicates across the three lists collapse in
        // the set and change nothing.
        return SupercellId.getIngameFriends().filterNot {
            (friends.friends + friends.sentInvites).map { IdSocialAccount.Scid(it.account) }
                .plus(
                    friends.sentInvitesToAppAccount.map {
                        IdSocialAccount.AppAccount(it.account)
                    }
                )
                .toSet()
                .contains(it.account)
        }.let(SupercellId.sharedServices.socialApi::getIngameFriends)
    }
}
