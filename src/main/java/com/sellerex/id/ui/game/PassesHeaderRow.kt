/*
 * Single passes header row; it matches only itself and always reports equal contents.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.util.Row

object PassesHeaderRow : Row {
    override val layoutResId: Int = R.layout.fragment_game_list_passes_header
    override fun isTheSame(other: Row): Boolean = other == this
    override fun areContentsTheSame(other: Row): Boolean = true
}
