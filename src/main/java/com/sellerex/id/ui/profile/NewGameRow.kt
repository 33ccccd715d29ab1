/*
 * A profile list row for a new game; rows match when their games are equal, and any two such rows
 * count as having identical contents.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.R
import com.sellerex.id.model.IdGame
import com.sellerex.id.util.Row

data class NewGameRow (val game: IdGame) : Row {
    override val layoutResId: Int get () = R.layout.fragment_profile_list_item_new_game

    override fun areContentsTheSame(other: Row): Boolean = other is NewGameRow

    override fun isTheSame(other: Row): Boolean = other is NewGameRow && game == other.game

}
