/*
 * Feeds DiffUtil from two row lists, delegating identity and content checks to the rows
 * themselves.
 */
package com.sellerex.id.util

import androidx.recyclerview.widget.DiffUtil

internal open class RowDiffUtilCallback(val oldRows: List<Row>, val newRows: List<Row>) : DiffUtil.Callback() {

    companion object {
        /**
         * Null lists are diffed as empty, so every row is reported as inserted or removed.
         */
        fun create(oldValue: List<Row>?, newValue: List<Row>?) = RowDiffUtilCallback(oldValue ?: emptyList(), newValue ?: emptyList())
    }

    override fun getOldListSize() = oldRows.size

    override fun getNewListSize() = newRows.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldRows[oldItemPosition].isTheSame(newRows[newItemPosition])

    /**
     * Rows count as unchanged only if both their contents and their corner rounding match, so a
     * row is rebound when only its rounding changes.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldRows[oldItemPosition].areContentsTheSame(newRows[newItemPosition]) && isBackgroundTheSame(oldItemPosition, newItemPosition)

    /**
     * Compares top & bottom corners of rounded background
     */
    open fun isBackgroundTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldRows.roundTopCorners(oldItemPosition) == newRows.roundTopCorners(newItemPosition) &&
                    oldRows.roundBottomCorners(oldItemPosition) == newRows.roundBottomCorners(newItemPosition)
}
