/*
 * Singleton row for the add-friends list item: it matches only itself, and its contents never
 * count as changed.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.R
import com.sellerex.id.util.Row

object AddFriends: Row {
    override val layoutResId: Int = R.layout.fragment_profile_list_item_friend_add

    override fun isTheSame(other: Row): Boolean {
        return other == this
    }

    override fun areContentsTheSame(other: Row): Boolean {
        return true
    }
}
