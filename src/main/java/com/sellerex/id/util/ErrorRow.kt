/*
 * List row for one NormalizedError: any two ErrorRows count as the same item, and only a different
 * error makes their contents differ.
 */
package com.sellerex.id.util

import com.sellerex.id.R

internal data class ErrorRow(val error: NormalizedError) : Row {
    override val layoutResId: Int = R.layout.list_item_error

    override fun isTheSame(other: Row): Boolean = other is ErrorRow

    override fun areContentsTheSame(other: Row): Boolean {
        return if (other !is ErrorRow) {
            false
        } else {
            error == other.error
        }
    }
}
