/*
 * Small numeric helpers for interpolation, boolean-to-number conversion, bit-mask tests and
 * clamping to a range.
 */
package com.sellerex.id.util

import kotlin.math.roundToInt

fun lerp(start: Int, end: Int, t: Float): Int {
    // Rounds the result, e.g. lerp(0, 10, 0.25f) gives 2.5, which becomes 3.
    return (start + t * (end - start)).roundToInt()
}

fun lerp(start: Float, end: Float, t: Float): Float {
    return start + t * (end - start)
}

fun Boolean.toDouble() = if (this) 1.0 else 0.0

fun Int.containsFlag(mask: Int): Boolean {
    // True when every bit of mask is set; e.g. 0b110 contains 0b010, and mask 0 always passes.
    return (this or mask) == this
}

fun <T : Comparable<T>> T.clamp(min: T, max: T): T {
    return if (this < min) {
        min
    } else if (this > max) {
        max
    } else {
        this
    }
}
