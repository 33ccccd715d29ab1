/*
 * Shows the add-friends illustration only while no invites have been sent; otherwise it hides the
 * illustration and shows a spacer instead.
 */
package com.sellerex.id.ui.profile

import android.view.View
import android.widget.ImageView
import android.widget.Space
import com.sellerex.id.R
import com.sellerex.id.model.IdFriends

internal class AddFriendsVisibilityUpdater(private val view: View) : (IdFriends) -> Unit {
    /**
     * The two views always get opposite visibilities.
     */
    override fun invoke(friends: IdFriends) {
        (view.findViewById<ImageView>(R.id.addFriendsIllustration)).visibility = if (friends.sentInvites.size > 0) View.GONE else View.VISIBLE
        (view.findViewById<Space>(R.id.addFriendsSpace)).visibility = if (friends.sentInvites.size > 0) View.VISIBLE else View.GONE
    }
}
