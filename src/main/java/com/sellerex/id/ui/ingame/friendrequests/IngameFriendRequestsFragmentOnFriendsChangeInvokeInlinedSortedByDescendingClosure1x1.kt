/*
 * Orders received-request rows newest first by passing their timestamps to compareValues in
 * reverse order.
 */
package com.sellerex.id.ui.ingame.friendrequests

import kotlin.comparisons.compareValues

internal class IngameFriendRequestsFragmentOnFriendsChangeInvokeInlinedSortedByDescendingClosure1x1 : Comparator<FriendRequestReceivedRow> {

    override fun compare(o1: FriendRequestReceivedRow, o2: FriendRequestReceivedRow): Int {
        return compareValues(o2.timestamp, o1.timestamp)
    }
}
