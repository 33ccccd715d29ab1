package com.sellerex.id.drawable

import android.graphics.Bitmap

/**
 * One icon of HeadBackgroundDrawable's icon rain: it flies from [startX] to [endX] at height [y]
 * (on the rotated canvas) over [duration] ms, with its shadow [shadowOffset] behind it. [progress]
 * runs from 0 to 1 and starts at the given value, so a first icon can enter partway.
 */
internal class AnimatedIcon(
    val image: Bitmap,
    val isLarge: Boolean,
    val shadow: Bitmap,
    val shadowOffset: Float,
    val scale: Float,
    val startX: Float,
    val endX: Float,
    val y: Float,
    val duration: Long,
    var progress: Float
)
