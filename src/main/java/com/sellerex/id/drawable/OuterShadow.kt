/*
 * getDrawable draws a small shadow bitmap once for each combination of colour, blur, corner radius
 * and shape, and caches it for the life of the process. It wraps the bitmap as a nine-patch whose
 * middle 2 px stretch in both directions. The rounded rect is inset by half the blur on each
 * shadowed side, painted with a shadow layer and then cleared, so only the blur around it remains.
 * For TOP, MIDDLE and BOTTOM, the missing sides are pushed outside the bitmap, so those edges meet
 * the next row flush.
 */
package com.sellerex.id.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Builds drop-shadow nine-patches, the counterpart of InnerShadow: the shadow of a rounded rect,
 * [blur] wide around it, with the rect itself left clear. DropShadowDrawable draws them behind a
 * view's background, grown by blur / 2 on the shadowed sides.
 */
object OuterShadow {

    /**
     * The sides that get a shadow: all of them, or a part of a column of rows (the top row, a
     * middle row or the bottom row), whose inner edges join the next row without one.
     */
    enum class Shape {
        FULL, TOP, MIDDLE, BOTTOM
    }

    private data class ShadowDetails(
        @ColorInt val color: Int,
        val blur: Float,
        val cornerRadius: Float,
        val shape: Shape
    )

    // Cache to avoid re-drawing shadow Bitmaps
    private val cache = mutableMapOf<ShadowDetails, Bitmap>()

    fun getDrawable(resources: Resources, @ColorInt color: Int, blur: Float, cornerRadius: Float, shape: Shape): Drawable? {
        /**
         * The shadow layer's radius is blur / 2, so the margin leaves room for it; blur 9 gives a
         * 5 px margin, and a blur of 0 or less gives no drawable.
         */
        val margin = ceil(blur / 2f).toInt()
        if (margin <= 0) return null
        /**
         * Each corner cap holds the margin plus the rounded corner. A margin of 5 and a radius of
         * 8.5 give a cap of 14, so a FULL bitmap is 30 × 30 and a MIDDLE one is 30 × 2.
         */
        val cap = margin + ceil(cornerRadius).toInt()
        val hasTop = shape == Shape.FULL || shape == Shape.TOP
        val hasBottom = shape == Shape.FULL || shape == Shape.BOTTOM
        // Fixed parts around a 2px stretchable middle.
        val width = 2 * cap + 2
        val height = (if (hasTop) cap else 0) + 2 + (if (hasBottom) cap else 0)

        val details = ShadowDetails(color, blur, cornerRadius, shape)
        /**
         * The lock covers both the map and the drawing, so two threads never draw the same key at
         * once.
         */
        val bitmap = synchronized(this) {
            cache.getOrPut(details) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
                    // Open sides run past the bitmap, so they have neither shadow nor corners.
                    val rect = RectF(
                        margin.toFloat(),
                        if (hasTop) margin.toFloat() else -2f * cap,
                        (width - margin).toFloat(),
                        if (hasBottom) (height - margin).toFloat() else height + 2f * cap
                    )
                    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        this.color = color
                        // The fill and the shadow share one colour; the fill itself is erased by
                        // the next draw.
                        setShadowLayer(blur / 2f, 0f, 0f, color)
                    }
                    val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    }
                    Canvas(bitmap).apply {
                        drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)
                        // Only the shadow outside the rect stays.
                        drawRoundRect(rect, cornerRadius, cornerRadius, clearPaint)
                    }
                }
            }
        }

        /**
         * The stretch band starts after the top cap, or at 0 when there is no top side, and is 2
         * px high: rows 14 to 16 for a FULL bitmap with a cap of 14.
         */
        val top = if (hasTop) cap else 0
        return NinePatchBitmapFactory.createNinePatchWithCapInsets(
            resources,
            bitmap,
            cap,
            top,
            width - cap,
            top + 2,
            null
        )
    }
}
