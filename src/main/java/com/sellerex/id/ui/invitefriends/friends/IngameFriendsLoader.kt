/*
 * Chained after the friends promise in getFriends. It takes the known in-game friends from
 * SupercellId.getIngameFriends, drops accounts listed in alreadyFriendsOrSent and returns the
 * social API's deferred info for the rest.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdIngameFriendInfo
import kotlinx.coroutines.Deferred

internal object IngameFriendsLoader : (IdFriends) -> Deferred<List<IdIngameFriendInfo>> {
    // Requests the in-game friends that are not already friends or invited
    override fun invoke(friends: IdFriends) = SupercellId.getIngameFriends().let { ingameFriends ->
        SupercellId.sharedServices.socialApi.getIngameFriends(
            ingameFriends.filterNot { it.account in friends.alreadyFriendsOrSent }
        )
    }
}
