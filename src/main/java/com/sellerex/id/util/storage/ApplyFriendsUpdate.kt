/*
 * Pushes one friends snapshot to every place that mirrors it: the friends storage state, the
 * shared presence map and the received-invites badge count. It then clears the storage's
 * getFriendsCache.
 */
package com.sellerex.id.util.storage

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdFriends

internal class ApplyFriendsUpdate(private val storage: FriendsStorage) : (IdFriends) -> Unit {
    override fun invoke(friends: IdFriends) {
        storage.action(FriendsStorage.Action.ResetTo(friends))
        SupercellId.sharedServices.presences.resetTo(
            friends
                .friends
                .mapNotNull { friend ->
                    friend.presence?.let {
                        // Friends with no presence are dropped, so the presence reset covers only
                        // accounts that report one.
                        friend.account to it.asIdPresenceStatus
                    }
                }
                .toMap()
        )
        SupercellId.sharedServices.notificationBadge.setReceivedInvitesTo(friends.receivedInvites.size)
        storage.getFriendsCache.clear()
    }
}
