/*
 * Pairs a computed DiffUtil result with the row lists it compared.
 */
package com.sellerex.id.util

import androidx.recyclerview.widget.DiffUtil

data class RowDiffUtilResult(val oldRows: List<Row>?, val newRows: List<Row>?, val result: DiffUtil.DiffResult)
