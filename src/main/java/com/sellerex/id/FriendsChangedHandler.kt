/*
 * Passes an updated friends list to the delegate as an array.
 */
package com.sellerex.id

import com.sellerex.id.api.BearerProvider

internal class FriendsChangedHandler(private val expectedBearer: BearerProvider?) : (List<IdFriend>) -> Unit {

    override fun invoke(friends: List<IdFriend>) {
        val currentBearer = SupercellId.sharedServices.socialApi.bearer
        // If the captured bearer no longer equals the social API's current bearer, the list is
        // dropped; two null bearers count as equal.
        if (expectedBearer == currentBearer) {
            SupercellId.delegate?.friendsChanged(friends.toTypedArray())
        }
    }
}
