/*
 * Describes a list header row identified by its title key. Two rows are the same item, with the
 * same contents, exactly when both keys match.
 */
package com.sellerex.id.util

import com.sellerex.id.R

data class SectionHeaderRow(
    val titleKey: String
) : Row {
    override val layoutResId = R.layout.list_item_section_header

    override fun areContentsTheSame(other: Row): Boolean
            = other is SectionHeaderRow && other.titleKey == titleKey

    override fun isTheSame(other: Row): Boolean
            = other is SectionHeaderRow && other.titleKey == titleKey
}
