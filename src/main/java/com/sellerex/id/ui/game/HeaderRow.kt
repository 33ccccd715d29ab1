/*
 * Single header row for the game list; any HeaderRow is the same item and always reports equal
 * contents.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.util.Row

object HeaderRow : Row {

    override val layoutResId: Int = R.layout.fragment_game_list_header

    override fun isTheSame(other: Row): Boolean {
        return other is HeaderRow
    }

    override fun areContentsTheSame(other: Row): Boolean = true
}
