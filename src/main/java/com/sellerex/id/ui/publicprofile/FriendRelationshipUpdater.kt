/*
 * Shows an error popup, then rewrites the fragment's friend rows so the entry matching row regains
 * row's relationship, undoing an optimistic change.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.ui.getMainActivity

class FriendRelationshipUpdater(val row: FriendRow): (FriendsFragment, Exception) -> Unit {
	override fun invoke(it: FriendsFragment, e: Exception) {
		it.getMainActivity()?.showErrorMessagePopup(e)
		it.rows?.let { rows ->
			it.updateFriends(rows.filterIsInstance<FriendRow>().map { friend ->
				if (friend.isTheSame(row)) friend.copy(relationship = row.relationship)
				else friend
			})
		}
	}
}
