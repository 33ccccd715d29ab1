/*
 * Puts friend request rows newest first by comparing o2's timestamp against o1's.
 */
package com.sellerex.id.ui.messages

class MessagesTabFriendsFragmentOnFriendsChangeInvokeLambda3InlinedSortedByDescendingClosure1x1 : Comparator<FriendRequestRow> {
    override fun compare(o1: FriendRequestRow, o2: FriendRequestRow): Int {
        return compareValues(o2.timestamp, o1.timestamp)
    }
}
