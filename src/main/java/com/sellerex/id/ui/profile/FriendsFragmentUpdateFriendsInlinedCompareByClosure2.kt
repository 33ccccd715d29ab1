/*
 * Sorts friend rows by name through the given comparator, treating a null name as empty text.
 */
package com.sellerex.id.ui.profile

internal class FriendsFragmentUpdateFriendsInlinedCompareByClosure2(private val comparator: Comparator<in String?>) : Comparator<FriendRow> {
    override fun compare(o1: FriendRow, o2: FriendRow): Int = comparator.compare(o1.name ?: "", o2.name ?: "")
}
