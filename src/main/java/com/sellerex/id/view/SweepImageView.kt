/*
 * Shows an app icon masked to its own shape, with a glow image rotating inside an edge mask and a
 * tilted bar sweeping across the icon. Three ObjectAnimators share 3000 ms linear, endlessly
 * restarting timing and run together in one AnimatorSet. The animation runs only while the view is
 * attached and shown: it starts on attach or when the view becomes shown, and it is cancelled on
 * detach or when it stops being shown. A non-null animations value means the set is running.
 */
package com.sellerex.id.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setSrcKey

import kotlin.math.roundToInt

internal class SweepImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MaskedFrameLayout(context, attrs, defStyle) {

    private val imageView = ImageView(context)
    private val sweepImageView = ImageView(context)
    private val edgeGlowMask = MaskedFrameLayout(context)
    private val edgeGlowImageView = ImageView(context)

    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.connected_game_icon_size)
    /**
     * Moves from -2.2 to +2.2 icon sizes, e.g. a 100 px icon sweeps from -220 to 220 px, well past
     * both edges.
     */
    private val sweep = ObjectAnimator.ofFloat(sweepImageView, "translationX", -2.2f * iconSize, 2.2f * iconSize).apply {
        interpolator = LinearInterpolator()
        duration = 3000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
    }
    /**
     * Shrinks the bar to 30% of its width over each cycle.
     */
    private val narrow = ObjectAnimator.ofFloat(sweepImageView, "scaleX", 1f, 0.3f).apply {
        interpolator = LinearInterpolator()
        duration = 3000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
    }
    /**
     * With four values over 3000 ms, rotation holds at 360 for the first 1000 ms, turns back to 0
     * in the middle 1000 ms, then holds.
     */
    private val edgeGlow = ObjectAnimator.ofFloat(edgeGlowImageView, "rotation", 360f, 360f, 0f, 0f).apply {
        interpolator = LinearInterpolator()
        duration = 3000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
    }

    private var animations: AnimatorSet? = null

    init {
        setMaskKey("NewAppIcon.png")
        addView(imageView)
        imageView.setSrcKey("NewAppIcon.png")

        // Child order sets the drawing order: icon first, then the glow mask, with the sweep bar
        // added last and drawn on top.
        addView(edgeGlowMask)

        edgeGlowMask.setMaskKey("NewAppIcon_edge_glow_mask.png")
        edgeGlowMask.addView(
                edgeGlowImageView,
                FrameLayout.LayoutParams((iconSize * 1.3).roundToInt(), (iconSize * 1.3).roundToInt(), Gravity.CENTER)
        )
        edgeGlowImageView.setImageResource(R.drawable.new_game_edge_glow)
        sweepImageView.setImageResource(R.drawable.new_game_sweep)
        sweepImageView.rotation = 20f
        // The bar is half the icon wide and twice as tall, tilted 20 degrees.
        addView(sweepImageView, FrameLayout.LayoutParams(iconSize / 2, iconSize * 2, Gravity.CENTER))
    }

    private fun startAnimating() {
        animations = AnimatorSet().apply {
            playTogether(sweep, narrow, edgeGlow)
            start()
        }
    }

    private fun stopAnimating() {
        animations?.cancel()
        animations = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The isShown check keeps a hidden view, or one in a hidden ancestor, from animating on
        // attach.
        if (animations == null && isShown) {
            startAnimating()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        stopAnimating()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        val shouldShow = isShown
        // Acts only when the running state disagrees with visibility, so a running set is never
        // started twice.
        if ((animations != null) != shouldShow) {
            if (shouldShow) {
                startAnimating()
            } else {
                stopAnimating()
            }
        }
    }
}
