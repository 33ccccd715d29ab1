/*
 * Row of the game page list bound to the season layout; it carries exactly one IdSeason.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.model.IdSeason
import com.sellerex.id.util.Row

/**
 * The game's current season, with its progress bar and the season pass state.
 */
data class SeasonRow(val season: IdSeason) : Row {

    override val layoutResId: Int = R.layout.fragment_game_list_season

    // Only one season row exists, so any season row is the same item; a new season redraws it.
    override fun isTheSame(other: Row): Boolean = other is SeasonRow

    /**
     * Compared through IdSeason's equality, so any change that equality sees redraws the row while
     * the item keeps its place in the list.
     */
    override fun areContentsTheSame(other: Row): Boolean = other is SeasonRow && other.season == season
}
