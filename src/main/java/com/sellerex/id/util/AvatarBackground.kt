/*
 * Holds the two color ints, start and end, of an avatar background.
 */
package com.sellerex.id.util

import androidx.annotation.ColorInt

data class AvatarBackground(@ColorInt val startColor: Int, @ColorInt val endColor: Int)
