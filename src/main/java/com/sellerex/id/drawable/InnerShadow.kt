/*
 * Builds inner-shadow drawables from a small bitmap. The bitmap is filled with the color, cleared
 * outside a rounded rect, given a black shadow cast inward from the cleared edges, and wrapped as
 * a nine-patch so the edges keep their size while the middle stretches. Each distinct set of
 * inputs is drawn once and cached in this object for the life of the process, since entries are
 * only ever added.
 */
package com.sellerex.id.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import com.sellerex.id.util.withAlpha

import kotlin.math.max
import kotlin.math.roundToInt

internal object InnerShadow {

    /**
     * Data class equality over all six values makes it the cache key, so any differing value gives
     * a separate bitmap.
     */
    data class ShadowDetails(
        @ColorInt val color: Int,
        val dx: Float,
        val dy: Float,
        val radius: Float,
        val alpha: Float,
        val cornerRadius: Float
    )

    // Cache to avoid re-drawing shadow Bitmaps
    private val cache = mutableMapOf<ShadowDetails, Bitmap>()

    fun getDrawable(resources: Resources, @ColorInt color: Int,
                    dx : Float, dy : Float, radius : Float, alpha : Float,
                    cornerRadius : Float
    ): Drawable? {
        /**
         * The bitmap needs room for the larger of the corner and the offset on each side, plus 2
         * pixels in the middle. cornerRadius 12 with dx 0 and dy 3 gives a 26 by 26 bitmap, and
         * the values 12, 12, 14, 14 are passed on as insets.
         */
        val horizontalMinimum = max(cornerRadius, dx)
        val verticalMinimum = max(cornerRadius, dy)
        val bitmapWidth = (2f + 2f * horizontalMinimum)
        val bitmapHeight = (2f + 2f * verticalMinimum)

        val shadowDetails = ShadowDetails(color, dx, dy, radius, alpha, cornerRadius)
        if (!cache.containsKey(shadowDetails)) {
            synchronized(this) {
                // Checked again under the lock so two threads that both missed don't both draw.
                if (!cache.containsKey(shadowDetails)) {
                    // Create empty bitmap that will contain our shadow
                    val bitmap = Bitmap.createBitmap(
                        bitmapWidth.roundToInt(), // Bitmap needs integer pixel values
                        bitmapHeight.roundToInt(),
                        Bitmap.Config.ARGB_8888
                    )

                    // Create the paints used for the background, drawing and shadow
                    val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        this.color = color
                    }

                    val drawingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        this.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    }

                    // SRC_ATOP paints only over pixels still present, so nothing lands outside the
                    // rounded rect; alpha 0.5 gives a paint alpha of 128.
                    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        this.color = 0xFF000000.toInt()
                        this.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                        this.alpha = (255 * alpha).roundToInt()
                        this.setShadowLayer(radius, dx, dy, 0xFF000000.toInt().withAlpha(alpha))
                    }

                    // Create a "split" path that will be used with even-odd rendering
                    val path = Path().apply {
                        // With even-odd filling, the outer rect and the rounded rect together fill
                        // only the area between them, outside the rounded rect.
                        fillType = Path.FillType.EVEN_ODD
                    }

                    val drawingRect = RectF(
                        0f,
                        0f,
                        bitmap.width.toFloat(),
                        bitmap.height.toFloat()
                    )

                    val tempRect = RectF(drawingRect).apply {
                        // Make rect slightly bigger than the bounds of the bitmap. This helps us to
                        // only manipulate the inside of the path, which avoids having some edge issues
                        // from dealing with the outside of the path being inverted or not.
                        inset(-10f,
                            -10f
                        )
                    }

                    path.apply {
                        addRect(tempRect, Path.Direction.CW)
                        addRoundRect(
                            drawingRect,
                            cornerRadius, cornerRadius,
                            Path.Direction.CW
                        )
                    }

                    // Order matters: fill with the color, clear everything outside the rounded
                    // rect, then draw the frame. The frame falls on cleared pixels and leaves
                    // nothing, while its shadow falls inside and stays.
                    Canvas(bitmap).apply {

                        // Draw the background
                        drawPaint(backgroundPaint)
                        drawPath(path, drawingPaint)
                        drawPath(path, shadowPaint)
                    }
                    cache[shadowDetails] = bitmap
                }
            }
        }

        /**
         * Null only if no bitmap is cached for these details.
         */
        return cache[shadowDetails]?.let {
            NinePatchBitmapFactory.createNinePatchWithCapInsets(
                resources,
                it,
                horizontalMinimum.roundToInt(),
                verticalMinimum.roundToInt(),
                (bitmapWidth).roundToInt() - horizontalMinimum.roundToInt(),
                (bitmapHeight).roundToInt() - verticalMinimum.roundToInt(),
                null
            )
        }
    }
}
