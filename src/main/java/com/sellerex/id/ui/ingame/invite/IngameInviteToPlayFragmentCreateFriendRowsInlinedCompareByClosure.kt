/*
 * Orders items, cast to FriendRow, by name through the given string comparator, treating a null
 * name as empty.
 */
package com.sellerex.id.ui.ingame.invite

class IngameInviteToPlayFragmentCreateFriendRowsInlinedCompareByClosure<T>(private val comparator: Comparator<in String>) : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return comparator.compare(
                (t1 as FriendRow).name.orEmpty(),
                (t2 as FriendRow).name.orEmpty()
        )
    }
}
