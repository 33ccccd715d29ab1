/*
 * Draws a pill-shaped progress bar. setProgress stores a clamped fraction, and onDraw paints the
 * gray track first and then the blue fill over it.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.sellerex.id.R

/**
 * The bar under a flow's head: a rounded track filled from the start edge to the flow's progress
 * (0 at the first phase, 1 at the last).
 */
class FlowPhaseIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gray91)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.text_blue)
    }
    private val rect = RectF()
    /**
     * The fraction always stays within 0..1 and starts empty.
     */
    private var fraction = 0f

    fun setProgress(progress: Float) {
        // Values out of range are clamped, so 1.5 draws full and -0.2 draws empty. A redraw is
        // requested only when the value changes.
        val value = progress.coerceIn(0f, 1f)
        if (value != fraction) {
            fraction = value
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // Using half the height as the corner radius gives fully round ends.
        val radius = (bottom - top) / 2f

        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)

        // The filled part grows from the start edge: from the right in RTL layouts.
        val filled = (right - left) * fraction
        if (filled <= 0f) {
            return
        }
        // With 200 px of track and a fraction of 0.25, filled is 50. LTR fills 0..50 and RTL fills
        // 150..200.
        if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            rect.set(right - filled, top, right, bottom)
        } else {
            rect.set(left, top, left + filled, bottom)
        }
        canvas.drawRoundRect(rect, radius, radius, progressPaint)
    }
}
