package com.sellerex.id.util

/**
 * Zero until OneDp.init runs, so every dp value is 0 before that.
 */
internal var oneDp: Float = 0f

val Int.dp
    get() = this.toFloat() * oneDp

val Float.dp
    get() = this * oneDp
