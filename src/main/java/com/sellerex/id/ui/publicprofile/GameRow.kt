/*
 * Row for one connected game; rows are the same item when their games match and have equal
 * contents when their whole IdConnectedSystem values are equal.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.R
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.util.Row

data class GameRow(
	val connected: IdConnectedSystem
): Row {
	override val layoutResId = R.layout.fragment_public_profile_games_item
	override fun isTheSame(other: Row) = other is GameRow && other.connected.game == connected.game
	override fun areContentsTheSame(other: Row) = other is GameRow && other.connected == connected
}
