/*
 * Reports whether any in-game friend's account is missing from the given set of friends or sent
 * requests.
 */
package com.sellerex.id.util

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends

internal object HasNewIngameFriends : (IdFriends) -> Boolean {
    override fun invoke(friends: IdFriends): Boolean =
            SupercellId.ingameFriends.any { it.account !in friends.alreadyFriendsOrSent }
}
