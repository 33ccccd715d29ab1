/*
 * Shows its first child turned a quarter turn. onMeasure measures that child with the width and
 * height specs swapped and takes the child's height as its own width, and the other way round.
 * onLayout centres the child at its unrotated size, and dispatchDraw rotates the canvas about the
 * centre so the child fills the bounds. Any children after index 0 are never measured or laid out.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

internal class RotatedLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    init {
        // Calls setWillNotDraw(false) so the view is not skipped as a non-drawing view group.
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()

        val rotateLeft = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
        // Rotates 270 degrees (counter-clockwise) in left-to-right layouts and 90 degrees in
        // right-to-left layouts, always about the view's centre.
        canvas.rotate(if (rotateLeft) 90f else 270f, width / 2f, height / 2f)
        super.dispatchDraw(canvas)

        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = getChildAt(0)
        if (child != null) {
            // Passing the height spec as the width spec and the width spec as the height spec lets
            // the child size itself for the rotated space.
            measureChild(child, heightMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(
                    View.resolveSize(child.measuredHeight, widthMeasureSpec),
                    View.resolveSize(child.measuredWidth, heightMeasureSpec)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        val child = getChildAt(0)
        if (child != null) {
            // Example: a 100x300 layout with a 300x100 child gives left -100 and top 100, and
            // rotating about (50, 150) maps the child onto (0, 0)-(100, 300).
            val left = (width - child.measuredWidth) / 2
            val top = (height - child.measuredHeight) / 2
            child.layout(
                    left, top,
                    left + child.measuredWidth,
                    top + child.measuredHeight
            )
        }
    }
}
