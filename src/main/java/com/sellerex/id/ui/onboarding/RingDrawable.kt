/*
 * Draws a panel with a thin border by painting a border-colored shape first and then a white fill
 * inset by getDp(1) on top of it, so only a ring of border stays visible. Both paths are rebuilt
 * by updatePaths, which runs from onBoundsChange and from the radius setter, and draw only replays
 * the cached paths. With a radius of zero both shapes are plain rectangles, and the fill is
 * shortened at the bottom instead of inset. Alpha and color filters are ignored.
 */
package com.sellerex.id.ui.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.util.getDp

class RingDrawable(context: Context): Drawable() {

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
    }

    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.gray91)
    }

    private val fillPath: Path = Path()
    private val borderPath: Path = Path()

    /**
     * Setting it rebuilds the paths against the current bounds, because onBoundsChange only runs
     * when the bounds change, not when the radius does.
     */
    var radius: Float = 0.0f
        set(radius) {
            // Setting the same value again skips the rebuild and the redraw.
            if (field != radius) {
                field = radius
                updatePaths(bounds)
                invalidateSelf()
            }
        }

    override fun onBoundsChange(bounds: Rect) {
        updatePaths(bounds)
    }

    /**
     * Both paths are reset first because addRect and addRoundRect append contours, so without it
     * every rebuild would stack another shape onto the old ones.
     */
    private fun updatePaths(bounds: Rect) {
        with(fillPath) {
            reset()
        }
        with(borderPath) {
            reset()
        }

        val boundsF = RectF(bounds)

        if (radius > 0.0f) {
            boundsF.inset(getDp(1), getDp(1))
            // The fill radius shrinks by the same amount as the inset so the inner curve follows
            // the border; for example, a radius of 8 with getDp(1) at 2 gives an inner radius of
            // 6. If that leaves no positive radius, a square-cornered fill is used.
            val fillRadius = radius - getDp(1)
            if (fillRadius > 0.0f)
                fillPath.addRoundRect(boundsF, fillRadius, fillRadius, Path.Direction.CW)
            else
                fillPath.addRect(boundsF, Path.Direction.CW)
            borderPath.addRoundRect(RectF(bounds), radius, radius, Path.Direction.CW)
        } else {
            // Without corners the border only shows along the bottom edge.
            boundsF.bottom -= getDp(2).roundToInt().toFloat()
            fillPath.addRect(boundsF, Path.Direction.CW)
            borderPath.addRect(RectF(bounds), Path.Direction.CW)
        }
    }

    override fun draw(canvas: Canvas) {
        // The border has to be drawn first so the fill covers all of it except the exposed edge.
        canvas.drawPath(borderPath, borderPaint)
        canvas.drawPath(fillPath, fillPaint)
    }

    override fun setAlpha(alpha: Int) {
        // No-op.
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // No-op.
    }

    override fun getOpacity(): Int {
        // Reported as opaque whatever the paint colors, since alpha is never applied.
        return PixelFormat.OPAQUE
    }
}
