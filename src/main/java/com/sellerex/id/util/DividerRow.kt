/*
 * Divider list row; any two rows with its layout count as the same, unchanged item.
 */
package com.sellerex.id.util

import com.sellerex.id.R

data class DividerRow(override val layoutResId: Int = R.layout.list_item_divider) : Row {
    override fun areContentsTheSame(other: Row) = true

    override fun isTheSame(other: Row) = other.layoutResId == layoutResId
}
