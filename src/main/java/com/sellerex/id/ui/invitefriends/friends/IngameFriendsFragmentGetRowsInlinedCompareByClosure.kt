/*
 * Compares two FriendRow items by name through the given string comparator, with a null name
 * compared as empty; any other argument type throws ClassCastException.
 */
package com.sellerex.id.ui.invitefriends.friends

import java.util.Comparator

internal class IngameFriendsFragmentGetRowsInlinedCompareByClosure<T>(private val comparator: Comparator<in String>) :
    Comparator<Any?> {
    override fun compare(p0: Any?, p1: Any?): Int = comparator.compare((p0 as FriendRow).name.orEmpty(), (p1 as FriendRow).name.orEmpty())
}
