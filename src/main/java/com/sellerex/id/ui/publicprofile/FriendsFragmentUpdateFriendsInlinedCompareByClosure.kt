/*
 * Orders FriendRows by name with the given string comparator, a null name counting as empty.
 */
package com.sellerex.id.ui.publicprofile

class FriendsFragmentUpdateFriendsInlinedCompareByClosure(val comparator: Comparator<in String>): Comparator<FriendRow> {
	override fun compare(o1: FriendRow, o2: FriendRow): Int {
		return comparator.compare(o1.name.orEmpty(), o2.name.orEmpty())
	}
}
