/*
 * Orders friend rows by name with the given comparator, comparing a null name as empty.
 */
package com.sellerex.id.ui.profile

internal class FriendsFragmentUpdateFriendsInlinedCompareByClosure(private val comparator: Comparator<in String?>) : Comparator<FriendRow> {
    override fun compare(o1: FriendRow, o2: FriendRow): Int = comparator.compare(o1.name ?: "", o2.name ?: "")
}
