/*
 * A profile list row for one game; rows match when their games are equal and count as unchanged
 * while the connection flag matches.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.R
import com.sellerex.id.model.IdGame
import com.sellerex.id.util.Row

data class GameRow (val game: IdGame) : Row {
    override val layoutResId: Int get() = R.layout.fragment_profile_list_item_game

    override fun areContentsTheSame(other: Row): Boolean = other is GameRow && other.game.isConnected ==game.isConnected

    override fun isTheSame(other: Row): Boolean = other is GameRow && game == other.game

}
