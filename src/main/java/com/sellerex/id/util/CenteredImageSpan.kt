/*
 * getSize widens the line's font metrics around the text midpoint so the drawable fits, and draw
 * then offsets the canvas to place it in the middle of the line.
 */
package com.sellerex.id.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import kotlin.math.max
import kotlin.math.min

/**
 * Image span that draws its drawable vertically centered on the text.
 */
class CenteredImageSpan(drawable: Drawable): ImageSpan(drawable) {

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.apply {
            save()
            // The shift puts the drawable's middle at the line's middle: with top 0, bottom 40 and
            // a 20-high drawable at 0..20, it is 40-20-10 = 10, so the drawable is drawn at
            // 10..30.
            translate(
                    x,
                    (bottom - drawable.bounds.bottom - ((bottom - top) - drawable.bounds.height()) / 2).toFloat())
            drawable.draw(this)
            restore()
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val fontMetricsInt = paint.fontMetricsInt
            val halfHeight = drawable.bounds.height() / 2
            val center = (fontMetricsInt.descent + fontMetricsInt.ascent) / 2

            fm.top = center - halfHeight
            fm.bottom = center + halfHeight

            fm.ascent = max(fontMetricsInt.ascent, fm.top)
            fm.descent = min(fontMetricsInt.descent, fm.bottom)
        }
        // Width comes from the drawable's bounds, so the bounds must be set before layout.
        return bounds.right
    }
}
