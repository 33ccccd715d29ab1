/*
 * Single donate row for the game list; both identity and contents checks reduce to equality with
 * this object.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.util.Row

object DonateRow : Row {

    override val layoutResId: Int = R.layout.fragment_game_list_donate

    override fun isTheSame(other: Row) = this == other

    override fun areContentsTheSame(other: Row) = this == other
}
