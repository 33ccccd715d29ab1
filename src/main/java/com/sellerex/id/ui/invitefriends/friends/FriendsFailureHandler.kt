/*
 * Handles a failed single friend request. It shows the error popup and puts the row back into the
 * list, because sendFriendRequest removed it before sending.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.ui.getMainActivity

internal class FriendsFailureHandler(private val row: FriendRow) :
    (IngameFriendsFragment, Exception) -> Unit {

    override fun invoke(fragment: IngameFriendsFragment, ex: Exception) {

        // Show popup
        fragment.getMainActivity()?.showErrorMessagePopup(ex)

        // While the fragment is loading, rows is null and the row is not restored.
        val curentRows = fragment.rows?.mapNotNull {
            it as? FriendRow
        } ?: return

        fragment.updateFriends(curentRows + row)
    }
}
