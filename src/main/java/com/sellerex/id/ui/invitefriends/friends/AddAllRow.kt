/*
 * Models the invite-all row of the friends list, holding a friend count and a flag, with the diff
 * checks that compare it with other Row items.
 */
package com.sellerex.id.ui.invitefriends.friends

import com.sellerex.id.R
import com.sellerex.id.util.Row

internal data class AddAllRow(
    val friendsCount: Int,
    val friendsDidExist: Boolean
) : Row {
    override val layoutResId = R.layout.fragment_ingame_friends_list_item_invite_all

    override fun areContentsTheSame(other: Row): Boolean {
        return other is AddAllRow && friendsCount == other.friendsCount && friendsDidExist == other.friendsDidExist
    }

    /**
     * Every AddAllRow matches any other, so a changed count updates one item.
     */
    override fun isTheSame(other: Row): Boolean {
        return other is AddAllRow
    }
}
