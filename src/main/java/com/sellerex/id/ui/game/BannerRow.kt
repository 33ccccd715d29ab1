/*
 * Single banner row for the game list; every BannerRow matches another and always reports equal
 * contents.
 */
package com.sellerex.id.ui.game

import com.sellerex.id.R
import com.sellerex.id.util.Row

object BannerRow : Row {

    override val layoutResId = R.layout.fragment_game_list_banner

    override fun isTheSame(other: Row): Boolean = other is BannerRow

    override fun areContentsTheSame(other: Row): Boolean = true
}
