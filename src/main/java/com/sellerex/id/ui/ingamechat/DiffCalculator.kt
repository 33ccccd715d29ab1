/*
 * Computes a RecyclerView DiffUtil result from the old rows to the new rows when invoked. It
 * returns that result together with both lists, so the caller can check which rows it applies to.
 */
package com.sellerex.id.ui.ingamechat

import androidx.recyclerview.widget.DiffUtil
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowDiffUtilCallback
import com.sellerex.id.util.RowDiffUtilResult

class DiffCalculator(val oldRows: List<Row>, val newRows: List<Row>?) : () -> RowDiffUtilResult {
    override fun invoke(): RowDiffUtilResult {
        val result = DiffUtil.calculateDiff(RowDiffUtilCallback.create(oldRows, newRows))
        return RowDiffUtilResult(oldRows, newRows, result)
    }
}
