/*
 * Draws an animated check mark as a stroked three-point path whose colour follows a colour state
 * list. setChecked picks one of three paths: it grows the path in two legs, fades the stroke out,
 * or jumps straight to the final look. updatePath rebuilds the shared path and updatePaintColor
 * rebuilds the paint colour. The paint alpha combines the state colour's alpha, the alpha set from
 * outside and the fade alpha, so each of them must go through updatePaintColor.
 */
package com.sellerex.id.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.sellerex.id.R
import com.sellerex.id.util.dp
import com.sellerex.id.util.lerpLineTo
import com.sellerex.id.util.lineTo
import com.sellerex.id.util.moveTo
import kotlin.math.roundToInt

/**
 * CheckMarkDrawable which can be used to draw
 * the checkmark within the Checkbox-classes.
 */
class CheckMarkDrawable(context: Context) : Drawable() {

    /**
     * If the resource gives no list, a plain black list is used, so the colour is never null.
     */
    private val colorStateList = ContextCompat.getColorStateList(context, R.color.black_disableable)
            ?: ColorStateList.valueOf(Color.BLACK)
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
        strokeWidth = 3f.dp
        color = colorStateList.defaultColor
    }

    /**
     * These three points are the start, the corner and the end of the check mark, laid out inside
     * the 38 dp intrinsic box.
     */
    private val points = arrayOf(
        PointF(10f.dp, 19.122305f.dp),
        PointF(16.517258f.dp, 25.639563f.dp),
        PointF(29.350254f.dp, 13.0f.dp)
    )

    /**
     * The path starts fully drawn, which matches isChecked starting as true.
     */
    private val path = Path().apply {
        moveTo(points[0])
        lineTo(points[1])
        lineTo(points[2])
    }

    private var drawableAlpha = 255
    var isChecked = true
        private set
    private var currentColor = colorStateList.defaultColor
    /**
     * This is set to 0 when the drawable is unchecked, so it hides the mark without changing the
     * path.
     */
    private var fadeAlpha = 255
    private var animator: ValueAnimator? = null

    override fun isStateful() = true

    /**
     * This returns true only when the resolved colour really changes, telling the caller that the
     * look has changed.
     */
    override fun onStateChange(stateSet: IntArray): Boolean {
        val newColor = colorStateList.getColorForState(stateSet, colorStateList.defaultColor)
        if (currentColor != newColor) {
            currentColor = newColor
            updatePaintColor()
            return true
        }
        return false
    }

    private fun updatePaintColor() {
        // The three alphas are multiplied and then scaled back to 0..255. For example, 255 * 128 *
        // 255 / 65025 gives 128. The largest product, 255³, still fits in an Int.
        val newAlpha = (Color.alpha(currentColor) * drawableAlpha * fadeAlpha) / 65025 // 65025 = 255 * 255
        paint.color = ColorUtils.setAlphaComponent(currentColor, newAlpha)
    }

    override fun getIntrinsicWidth() = 38.dp.roundToInt()

    override fun getIntrinsicHeight() = 38.dp.roundToInt()

    /**
     * The first 32% of the animation draws the first leg and the rest draws the second. For
     * example, at 0.5, first becomes 1.0 and second becomes 0.18 / 0.68 ≈ 0.26.
     */
    private fun updatePath(animValue: Float) {
        val pt0 = points[0]
        val pt1 = points[1]
        val pt2 = points[2]
        val animStart = 0.32f
        val first = (animValue / animStart).coerceIn(0.0f, 1.0f)
        val second = ((animValue - animStart) / (1.0f - animStart)).coerceIn(0.0f, 1.0f)
        path.rewind()
        path.moveTo(pt0)
        path.lerpLineTo(pt0, pt1, first)
        if (second > 0.0f) {
            path.lerpLineTo(pt1, pt2, second)
        }
    }

    fun setChecked(checked: Boolean, animate: Boolean) {
        // A running animation is cancelled first, so its listener can't overwrite the new state.
        animator?.apply { cancel() }
        animator = null
        isChecked = checked
        if (animate) {
            if (checked) {
                fadeAlpha = 255
                updatePaintColor()
                animator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                    duration = 250
                    addUpdateListener {
                        updatePath(it.animatedValue as? Float ?: 1.0f)
                        invalidateSelf()
                    }
                    start()
                }
            } else {
                // Unchecking keeps the full path and only animates fadeAlpha down to 0 over 200
                // ms.
                animator = ValueAnimator.ofInt(alpha, 0).apply {
                    duration = 200
                    addUpdateListener {
                        fadeAlpha = it.animatedValue as? Int ?: 255
                        updatePaintColor()
                        invalidateSelf()
                    }
                    start()
                }
            }
        } else {
            updatePath(1.0f)
            // Without animation, the full path is kept, and an unchecked mark is hidden by setting
            // fadeAlpha to 0.
            fadeAlpha = if (isChecked.not()) 0 else 255
            updatePaintColor()
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        if (drawableAlpha != alpha) {
            drawableAlpha = alpha
            updatePaintColor()
            invalidateSelf()
        }
    }

    override fun getAlpha() = drawableAlpha

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getColorFilter() = paint.colorFilter
}
