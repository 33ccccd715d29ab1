/*
 * List row for one message; any two MessageRows are the same item, with contents equal when their
 * keys match.
 */
package com.sellerex.id.util

import com.sellerex.id.R

data class MessageRow(val messageKey: String) : Row {
    override val layoutResId: Int = R.layout.list_item_message

    override fun isTheSame(other: Row): Boolean {
        return other is MessageRow
    }

    override fun areContentsTheSame(other: Row): Boolean {
        if (other !is MessageRow) return false
        return messageKey == other.messageKey
    }
}
