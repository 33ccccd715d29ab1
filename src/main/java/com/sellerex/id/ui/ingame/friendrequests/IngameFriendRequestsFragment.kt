package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row
import com.sellerex.id.util.SectionHeaderRow

private val pendingRequestsHeader = SectionHeaderRow("account_friends_pending_requests")

private val divider = DividerRow()


/**
 * Every row except the first gets a top margin; an out-of-range index still counts.
 */
internal fun shouldAddTopMargin(list: List<Row>, index: Int) = index != 0

/**
 * On an empty list lastIndex is -1, so every index gets a bottom margin.
 */
internal fun shouldAddBottomMargin(list: List<Row>, index: Int) = index != list.lastIndex

// Inserts a divider between consecutive rows of the same type
internal fun addDividers(list: List<Row>): List<Row> {
    val result = mutableListOf<Row>()
    for ((index, row) in list.withIndex()) {
        if (index > 0 && list[index - 1]::class == row::class) {
            result += listOf(divider, row)
        } else {
            result += row
        }
    }
    return result
}
