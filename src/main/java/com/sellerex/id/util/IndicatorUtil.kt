/*
 * Positions an indicator view on a ConstraintLayout circle constraint around a companion view. The
 * circle radius is half the companion's width, and `updateSize` also scales the indicator to that
 * width. Both exit early when the radius is unchanged, then ask the indicator's parent to lay out
 * again.
 */
package com.sellerex.id.util

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt

internal object IndicatorUtil {
    fun updateRadius(indicator: View, companion: View) {
        val radius = companion.width / 2
        // Check if the radius has changed
        val layoutParams =
            indicator.layoutParams as? ConstraintLayout.LayoutParams
        // Comparing against the current radius avoids reassigning layout params and requesting
        // layout on every call.
        if (radius == layoutParams?.circleRadius) {
            return
        }
        indicator.layoutParams = layoutParams?.apply {
            circleRadius = radius
        }
        indicator.parent.requestLayout()
    }

    fun updateSize(indicator: View, companion: View) {
        // Converts the width from pixels to dp, takes a third-ish (/3.3) of it and clamps the
        // result to 14–24 dp. Example: a 99 dp companion gives 30, which is clamped to 24 dp.
        val sizeDp = (companion.width.toFloat() / 1.dp / 3.3f).let {
            when {
                it < 14f -> 14f
                it > 24f -> 24f
                else -> it
            }
        }.dp

        val radius = companion.width / 2
        // Check if the radius has changed
        val layoutParams =
            indicator.layoutParams as? ConstraintLayout.LayoutParams
        // The size is only applied on this path, so a width change that keeps the same radius does
        // not resize the indicator.
        if (radius == layoutParams?.circleRadius) {
            return
        }
        indicator.layoutParams = layoutParams?.apply {
            width = sizeDp.roundToInt()
            height = sizeDp.roundToInt()
            circleRadius = radius
        }
        indicator.parent.requestLayout()
    }
}
