/*
 * Singleton row for the reward part of the game page list, bound to the reward layout. Every
 * RewardRow is the same instance.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.util.Row

object RewardRow : Row {

    override val layoutResId: Int = R.layout.fragment_game_list_reward

    /**
     * The reward row is a singleton whose texts depend only on the game, so it never changes.
     */
    override fun isTheSame(other: Row): Boolean = other is RewardRow

    /**
     * Always true, because the one instance carries no data to compare.
     */
    override fun areContentsTheSame(other: Row): Boolean = true
}
