package com.sellerex.id.ui.onboarding

import com.sellerex.id.IdIngameFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdSocialAccount

/**
 * Returns in-game friends who are not already friends, not already invited by Supercell ID, and
 * not already invited by app account.
 */
object UninvitedIngameFriendsQuery : (IdFriends) -> List<IdIngameFriend> {
    override operator fun invoke(friends: IdFriends): List<IdIngameFriend> {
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
