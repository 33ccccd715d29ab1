/*
 * Clips its children to a rounded rectangle covering the whole view. The radius comes from the
 * cornerRadius styled attribute and defaults to 0, which gives square corners. onSizeChanged
 * rebuilds the clip path for the new size, and dispatchDraw applies it around the normal child
 * drawing.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.sellerex.id.R
import com.sellerex.id.util.getInnerShadowLayerType

internal class RoundedFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val path = Path()
    private val rect = RectF(0f, 0f, 0f, 0f)
    private val cornerRadius: Float

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout, defStyleAttr, defStyleRes).apply {
            try {
                // Read into a val, so the radius is fixed for the life of the view.
                cornerRadius = getDimension(R.styleable.RoundedFrameLayout_cornerRadius, 0f)
            } finally {
                // Recycled in finally so the typed array is released even if reading the dimension
                // throws.
                recycle()
            }
        }

        setLayerType(getInnerShadowLayerType(this), null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val saveCount = canvas.save()

        // Affects only child drawing, because the clip is applied in dispatchDraw rather than in
        // draw.
        canvas.clipPath(path)
        super.dispatchDraw(canvas)

        // Restoring to the saved count removes the clip before any later drawing on this canvas.
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // left and top stay 0, so only right and bottom need updating, e.g. 200x80 gives the
        // rounded rect (0, 0)-(200, 80).
        if (w != oldw || h != oldh) {
            path.reset()
            rect.right = w.toFloat()
            rect.bottom = h.toFloat()
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }
}
