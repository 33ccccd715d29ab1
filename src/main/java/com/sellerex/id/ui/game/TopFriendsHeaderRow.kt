/*
 * Singleton header row placed above the top friends part of the game page list, bound to its
 * header layout.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.util.Row

object TopFriendsHeaderRow : Row {

    override val layoutResId: Int = R.layout.fragment_game_list_top_friends_header

    /**
     * The singleton header is always the same item with unchanged contents.
     */
    override fun isTheSame(other: Row): Boolean = other is TopFriendsHeaderRow

    /**
     * There is no data to compare, so the contents are always equal.
     */
    override fun areContentsTheSame(other: Row): Boolean = true
}
