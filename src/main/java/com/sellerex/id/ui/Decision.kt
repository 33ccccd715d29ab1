/*
 * The outcome of a two-button decision dialog: positive or negative.
 */
package com.sellerex.id.ui

enum class Decision {
    POSITIVE,
    NEGATIVE
}
