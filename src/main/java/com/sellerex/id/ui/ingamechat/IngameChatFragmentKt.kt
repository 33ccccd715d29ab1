/*
 * Prepares row lists for display: same-type neighbours get one shared divider instance between
 * them, and margins go on the top of every row except the first and the bottom of every row except
 * the last.
 */
package com.sellerex.id.ui.ingamechat

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row

private val divider = DividerRow()

// Inserts a divider between consecutive rows of the same type.
internal fun addDividers(list: List<Row>): List<Row> =
    list.withIndex().fold(mutableListOf()) { result, (i, row) ->
        result.addAll(if (i <= 0) {
            listOf(row)
        } else {
            val previousRow = list[i - 1]
            // Rows are compared by exact runtime class, so [A, A, B] becomes [A, divider, A, B],
            // while subclasses of a common type count as different.
            if (previousRow.javaClass == row.javaClass) {
                listOf(divider, row)
            } else {
                listOf(row)
            }
        })
        result
    }

internal fun shouldAddTopMargin(list: List<Row>, index: Int) = index != 0

internal fun shouldAddBottomMargin(list: List<Row>, index: Int) = index != list.size - 1
