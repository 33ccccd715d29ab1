/*
 * Puts received donation rows newest first by comparing their timestamps in reverse order.
 */
package com.sellerex.id.ui.messages

class MessagesTabFriendsFragmentOnShopChangeInvokeLambda2InlinedSortedByDescendingClosure1x1 : Comparator<ReceivedDonationRow> {
    override fun compare(o1: ReceivedDonationRow, o2: ReceivedDonationRow): Int {
        return compareValues(o2.timestamp, o1.timestamp)
    }
}
