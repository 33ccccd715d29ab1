package com.sellerex.id.ui.publicprofile

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row

private val divider = DividerRow()

// Puts a divider between consecutive friend rows
private fun List<FriendRow>.addDividers(): List<Row> = flatMapIndexed { index, friendRow ->
	if (index == 0) listOf(friendRow) else listOf(divider, friendRow)
}
