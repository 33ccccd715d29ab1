/*
 * Shared cubic Bezier interpolators, each built from control points (x1, y1, x2, y2) and created
 * once at top level so callers reuse the same instances, plus a linear one.
 */
package com.sellerex.id.constants

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import androidx.core.view.animation.PathInterpolatorCompat

/**
 * A y1 above 1 carries the curve past the end value before it settles, so the button's 3.5
 * overshoots much further than the checkmark's 1.7.
 */
val bezierOvershootButton: Interpolator = PathInterpolatorCompat.create(0.6f, 3.5f, 0.55f, 1.0f)
val bezierOvershootCheckmark: Interpolator = PathInterpolatorCompat.create(0.6f, 1.7f, 0.55f, 1.0f)

val bezierEaseInOut: Interpolator = PathInterpolatorCompat.create(0.42f, 0.0f, 0.58f, 1.0f) // CSS 'ease-in-out'
val bezierEaseInOutStrong: Interpolator = PathInterpolatorCompat.create(0.7f, 0.0f, 0.3f, 1.0f)

val bezierEaseIn: Interpolator = PathInterpolatorCompat.create(0.8f, 0.0f, 1.0f, 1.0f)

val bezierEaseOut: Interpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.2f, 1.0f)
val bezierEaseOutStrong: Interpolator = PathInterpolatorCompat.create(0.6f, 0.62f, 0.0f, 1.0f)
val bezierEaseOutVeryStrong: Interpolator = PathInterpolatorCompat.create(0.0f, 1.0f, 0.0f, 1.0f)

val linear = LinearInterpolator()
