/*
 * Orders sent-request rows by name through the given string comparator and treats a null name as
 * an empty string.
 */
package com.sellerex.id.ui.ingame.friendrequests

internal class IngameFriendRequestsFragmentOnFriendsChangeInvokeInlinedCompareByClosure1x1(
    private val comparator: Comparator<String>
) : Comparator<FriendRequestSentRow> {

    override fun compare(o1: FriendRequestSentRow, o2: FriendRequestSentRow): Int {
        return comparator.compare(o1.name ?: "", o2.name ?: "")
    }
}
