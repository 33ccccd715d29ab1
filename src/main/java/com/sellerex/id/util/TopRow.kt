/*
 * A single list row using the top-item layout; being one object, it matches only itself.
 */
package com.sellerex.id.util

import com.sellerex.id.R

object TopRow : Row {
    override val layoutResId: Int = R.layout.list_item_top
    override fun areContentsTheSame(other: Row): Boolean = this == other
    override fun isTheSame(other: Row): Boolean = this == other
}
