/*
 * Draws a text range in three passes with the caller's paint: an optional blurred, offset shadow,
 * then an optional outline, then the normal fill on top. All sizes are worked out once in the
 * constructor. getSize widens the measured text by the stroke half-width on each side. This lets
 * draw shift the glyphs right by that amount so the outline is not clipped.
 */
package com.sellerex.id.view

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt

class OutlineAndShadowSpan(@param:ColorInt private val mOutlineColor: Int, outlineWidth: Float,
                           @param:ColorInt private val mShadowColor: Int, shadowRadius: Float,
                           private val mShadowDx: Float, private val mShadowDy: Float) : ReplacementSpan() {
    private val mDrawStroke: Boolean = outlineWidth > 0
    /**
     * The stroke is centred on the glyph edge, so doubling it makes the outward half equal
     * outlineWidth; for example, outlineWidth 3f gives a stroke of 6f and mDx of 3.
     */
    private val mStrokeWidth: Float = if (mDrawStroke) (outlineWidth * 2) else 0f
    private val mDx: Int = Math.ceil((mStrokeWidth * .5f).toDouble()).toInt()

    /**
     * A shadow is drawn even with zero blur radius when either offset is positive, but negative
     * offsets on their own do not turn it on.
     */
    private val mDrawShadow: Boolean = shadowRadius > 0 || mShadowDx > 0 || mShadowDy > 0
    private val mShadowMaskFilter: BlurMaskFilter?

    init {
        mShadowMaskFilter = if (shadowRadius > 0) {
            BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL)
        } else {
            null
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        val originalColor = paint.color
        if (mDrawShadow) {
            paint.maskFilter = mShadowMaskFilter
            paint.color = mShadowColor
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = mStrokeWidth
            canvas.drawText(text, start, end, x + mDx + mShadowDx, y + mShadowDy, paint)
            paint.maskFilter = null
        }
        if (mDrawStroke) {
            paint.color = mOutlineColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mStrokeWidth
            canvas.drawText(text, start, end, x + mDx, y.toFloat(), paint)
        }
        // The caller's colour and the fill style are put back before the final pass, so the plain
        // text is drawn over the outline in its own colour.
        paint.color = originalColor
        paint.style = Paint.Style.FILL
        canvas.drawText(text, start, end, x + mDx, y.toFloat(), paint)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        val adjustedFmi = fmi
        if (adjustedFmi != null && paint.fontMetricsInt != null) {
            adjustedFmi.bottom = paint.fontMetricsInt.bottom
            adjustedFmi.top = paint.fontMetricsInt.top
            adjustedFmi.descent = paint.fontMetricsInt.descent
            adjustedFmi.leading = paint.fontMetricsInt.leading
        }
        return ((paint.measureText(text, start, end)).toInt() + (mDx * 2))
    }
}
