/*
 * Helpers for message tab row lists: one puts dividers between rows and two check margins by
 * position.
 */
package com.sellerex.id.ui.messages

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row

/**
 * This single divider instance is reused at every insertion point.
 */
private val divider = DividerRow()

// Inserts a divider between neighbouring rows of the same class
internal fun List<Row>.addDividers(): List<Row> {
    // For example, [A, A, B] becomes [A, divider, A, B]; an empty list stays empty.
    return mapIndexed { i: Int, row: Row ->
        if (i > 0) {
            if(this[i - 1].javaClass ==  row.javaClass) {
                return@mapIndexed listOf(divider, row)
            }
        }
        listOf(row)
    }.flatten()
}

internal fun List<Row>.shouldAddBottomMargin(position: Int): Boolean = position != size - 1
internal fun List<Row>.shouldAddTopMargin(position: Int): Boolean = position != 0
