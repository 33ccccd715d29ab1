/*
 * A list row: its layout plus identity and content checks for diffing.
 */
package com.sellerex.id.util

interface Row {
    val layoutResId: Int
    fun isTheSame(other: Row): Boolean
    fun areContentsTheSame(other: Row): Boolean
}
