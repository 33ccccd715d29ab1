package com.sellerex.id.ui.profile

import com.sellerex.id.util.DividerRow
import com.sellerex.id.util.Row

import java.util.ArrayList

/**
 * One divider instance is shared by every list and position.
 */
private val divider = DividerRow()

// Puts a divider before every row but the first.
internal fun addDividers(list: List<Row>): List<Row> {
    val indexedRows = list.withIndex()
    return ArrayList<Row>().apply {
        indexedRows.forEach { indexedRow ->
            val index = indexedRow.index
            val row = indexedRow.value

            addAll(when (index) {
                0  -> listOf(row)
                else -> listOf(divider, row)
            })
        }
    }
}
