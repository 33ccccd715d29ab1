package com.sellerex.id.util

/**
 * Zero until OneDp.init runs, so every dp value is 0 before that.
 */
internal var oneDp: Float = 0f

val Int.dp
    get() = this.toFloat() * oneDp

val Float.dp
    get() = this * oneDp

// Some callers read the same values in the getter form, getDp(n) and n.getDp().
@JvmName("dpOf")
fun getDp(value: Int) = value.dp

@JvmName("dpOf")
fun getDp(value: Float) = value.dp

@JvmName("dpOfReceiver")
fun Int.getDp() = dp

// A pixel size held as a Float, as a whole number of pixels.
fun Float.toPx(): Int = toInt()
