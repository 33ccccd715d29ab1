/*
 * Row data for the game page list, bound to the passes layout. Because it is a data class, its own
 * equality covers both the tier and the passes.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.util.Row

/**
 * The passes of one tier that the player holds for the game.
 */
data class PassesRow(
        val tier: String,
        val passes: List<IdShopItem>
) : Row {

    override val layoutResId: Int = R.layout.fragment_game_list_passes

    // One row per tier: the tier is the row's identity, the passes its content.
    override fun isTheSame(other: Row): Boolean = other is PassesRow && other.tier == tier

    /**
     * Compared with list equality, so a pass list with different elements or a different order
     * redraws the row.
     */
    override fun areContentsTheSame(other: Row): Boolean = other is PassesRow && other.passes == passes
}
