/*
 * Set as the touch listener of one notification view. On down it records the finger position and
 * the view's translation. On move, once past the slop, it moves and fades the view. On up it
 * chooses between a click, a slide-out and a spring-back. Once a slide-out starts, dismissed stays
 * set and every later event is swallowed, so the view cannot be dragged during or after its exit.
 * onSwipe runs only when the exit animation ends.
 */
package com.sellerex.id.ui.ingame.notification

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.sellerex.id.constants.bezierEaseOut
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min

/**
 * Touch handling of the notification on top of the stack: the view follows the finger sideways
 * (and upwards); let go past a third of its width (or half its height upwards) it slides away and
 * the notification is dismissed, otherwise it springs back. A touch that never moved past the
 * touch slop is a click.
 */
internal class SwipeAndClickListener(
        private val view: View,
        private val onSwipe: () -> Unit,
        private val onClick: () -> Unit
) : View.OnTouchListener {

    /**
     * The distance in pixels a touch must travel before it counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    private var dragging = false
    private var dismissed = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (dismissed) return true
        // dx and dy are computed before the switch. On ACTION_DOWN they still use the previous
        // gesture's origin and are not used.
        val dx = event.rawX - downX
        // Only upward movement moves the view; a downward drag is ignored.
        val dy = min(0f, event.rawY - downY)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startTranslationX = view.translationX
                startTranslationY = view.translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // The slop is measured on the clamped dy, so a purely downward drag never starts
                // dragging. For example, with a slop of 8 px, moving 6 px right and 6 px up gives
                // about 8.5 px and starts a drag.
                if (!dragging && hypot(dx, dy) > touchSlop) {
                    dragging = true
                }
                if (dragging) {
                    view.translationX = startTranslationX + dx
                    view.translationY = startTranslationY + dy
                    // The fade depends on horizontal distance only: half the width gives alpha
                    // 0.5, and a full width or more gives 0. coerceAtLeast(1) avoids dividing by
                    // zero before layout.
                    view.alpha = 1f - min(1f, abs(dx) / view.width.coerceAtLeast(1))
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!dragging) {
                    // performClick runs the view's own click handling and accessibility event
                    // before the custom onClick.
                    v.performClick()
                    onClick()
                } else if (abs(dx) > view.width / 3f || -dy > view.height / 2f) {
                    // Example: on a view 300 px wide and 90 px tall, a sideways drag of 101 px or
                    // an upward drag of 46 px slides out; anything less springs back.
                    slideOut(dx, dy)
                } else {
                    moveBack()
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag always springs back and never counts as a click or a swipe.
                if (dragging) moveBack()
                dragging = false
            }
        }
        return true
    }

    private fun slideOut(dx: Float, dy: Float) {
        // Set before the animation starts, so touches arriving during it are ignored.
        dismissed = true
        val sideways = abs(dx) > view.width / 3f
        // The release threshold also picks the direction, and sideways wins when both thresholds
        // were passed. Sideways, the view travels 1.5 widths from the drag's start in the drag's
        // direction; for example, width 300 and dx -120 give startTranslationX - 450. Upwards, it
        // travels 1.5 heights above the start, plus the upward drag so far.
        view.animate()
                .translationX(if (sideways) startTranslationX + view.width * Math.signum(dx) * 1.5f else view.translationX)
                .translationY(if (sideways) view.translationY else startTranslationY - view.height * 1.5f + dy)
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(bezierEaseOut)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The listener is cleared before onSwipe, so a later animation started on
                        // the same view does not call onSwipe again.
                        view.animate().setListener(null)
                        onSwipe()
                    }
                })
                .start()
    }

    private fun moveBack() {
        // Returns to the translation recorded on the last down, and to full opacity, over the same
        // 150 ms as the slide-out.
        view.animate()
                .translationX(startTranslationX)
                .translationY(startTranslationY)
                .alpha(1f)
                .setDuration(150)
                .setInterpolator(bezierEaseOut)
                .start()
    }
}
