/*
 * A RecyclerView row adapter tied to a fragment. `update` records the rows shown at call time and
 * computes a DiffUtil diff inside a task passed to `rowsUpdater`. The SwitchMapper hands each
 * result to `updateData` and each error to the main activity's error popup.
 */
package com.sellerex.id.util

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.sellerex.id.ui.getMainActivity

open class FragmentRowAdapter<F : Fragment>(
        val fragment: F,
        data: List<Row>,
) : RowAdapter(data) {

    private val rowsUpdater = SwitchMapper<RowDiffUtilResult>({ updateData(it) }) { error ->
        fragment.getMainActivity()?.showErrorMessagePopup(error)
    }

    private fun updateData(result: RowDiffUtilResult) {
        // The comparison is by equality with the rows the diff started from. If another update
        // already replaced `data`, this result is dropped rather than dispatched against rows it
        // was not computed for.
        if (data != result.oldRows) {
            return // Data has changed while we were calculating DiffUtils
        }
        // A null target list is shown as no rows.
        data = result.newRows ?: emptyList()
        result.result.dispatchUpdatesTo(this)
    }

    fun update(list: List<Row>?) {
        // Captured before the task runs, so the diff and the later staleness check in `updateData`
        // use the same starting list.
        val oldRows = data
        rowsUpdater.next(task {
            val result = RowDiffUtilCallback.create(oldRows, list).let { DiffUtil.calculateDiff(it) }
            RowDiffUtilResult(oldRows, list, result)
        })
    }
}
