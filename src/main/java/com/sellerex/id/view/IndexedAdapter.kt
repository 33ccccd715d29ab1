package com.sellerex.id.view

/**
 * A list adapter whose rows fall under index labels (e.g. initial letters), shown by FastScroll's
 * bubble and sticky headers.
 */
interface IndexedAdapter {
    /**
     * The index label of the row at [position], or null for a row with none.
     */
    fun getIndex(position: Int): String?
}
