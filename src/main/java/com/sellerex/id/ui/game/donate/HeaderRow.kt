/*
 * Singleton header row at the top of the donate list, bound to the donate header layout.
 */
package com.sellerex.id.ui.game.donate

import com.sellerex.id.R
import com.sellerex.id.util.Row

object HeaderRow : Row {

    override val layoutResId: Int = R.layout.fragment_donate_list_header

    /**
     * The header's text depends only on the game, so the singleton is always the same item with
     * unchanged contents.
     */
    override fun isTheSame(other: Row): Boolean = other is HeaderRow

    /**
     * There is nothing to compare, so a diff never rebinds the header.
     */
    override fun areContentsTheSame(other: Row): Boolean = true
}
