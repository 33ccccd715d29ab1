/*
 * Replaces a color's alpha with a 0..1 fraction scaled to 0..255, e.g. 0.5 gives 128.
 */
package com.sellerex.id.util

import android.graphics.Color
import androidx.annotation.ColorInt
import kotlin.math.roundToInt

@ColorInt
fun Int.withAlpha(alpha: Float): Int {
    val alphaValue = (255f * alpha).roundToInt()
    return Color.argb(alphaValue, Color.red(this), Color.green(this), Color.blue(this))
}
