/*
 * Shows or hides its content by scaling its measured height by an expansion fraction from 0 to 1,
 * either at once or with a 300 ms eased ValueAnimator. setExpanded and toggle pick the target, and
 * each animated value goes into setExpansion. setExpansion derives the state, sets visibility,
 * requests layout and notifies the listener, and onMeasure then applies the fraction. An inner
 * animator listener sets the start and end states and is disabled by cancellation, so a replaced
 * animation leaves the fraction where it stopped. Saved state keeps only whether the layout is
 * expanded.
 */
package com.sellerex.id.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.roundToInt
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.view.ExpandableFrameLayout.State.COLLAPSED
import com.sellerex.id.view.ExpandableFrameLayout.State.COLLAPSING
import com.sellerex.id.view.ExpandableFrameLayout.State.EXPANDED
import com.sellerex.id.view.ExpandableFrameLayout.State.EXPANDING

class ExpandableFrameLayout : FrameLayout {

    /**
     * Written only by setExpansion, the animator listener and state restore.
     */
    var state: State = COLLAPSED
        private set

    var expansionFraction: Float = 0f
        private set
    private var listener: ((Float, State) -> Unit)? = null
    private var animator: ValueAnimator? = null

    /**
     * EXPANDING counts as expanded, so setExpanded(true) during an expansion returns early, while
     * toggle during it reverses from the current fraction.
     */
    val isExpanded: Boolean
        get() = state == EXPANDING || state == EXPANDED

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Starts expanded without animation in the layout editor, so the preview shows the
        // content.
        if (isInEditMode) {
            setExpanded(true, false)
        }
    }

    private fun setExpansion(expansionFraction: Float) {
        val currentExpansionFraction = this.expansionFraction
        // Returning on an unchanged fraction avoids a second layout pass and a duplicate listener
        // call for a repeated value.
        if (currentExpansionFraction == expansionFraction) {
            return
        }
        val fractionIncrement = expansionFraction - currentExpansionFraction
        // Reaching exactly 0 or 1 takes priority over direction; otherwise the sign of the change
        // decides, e.g. going from 0.4 to 0.3 gives COLLAPSING.
        state = when {
            expansionFraction == 0f -> COLLAPSED
            expansionFraction == 1f -> EXPANDED
            fractionIncrement < 0 -> COLLAPSING
            fractionIncrement > 0 -> EXPANDING
            else -> state
        }
        visibility = if (state == COLLAPSED) View.GONE else View.VISIBLE
        this.expansionFraction = expansionFraction
        requestLayout()
        listener?.invoke(expansionFraction, state)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Its listener's cancelled flag leaves the fraction where the animation stopped instead of
        // jumping to the target.
        animator?.cancel()
        super.onConfigurationChanged(newConfig)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        visibility = if (expansionFraction == 0f && height == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Reduces to height times the fraction, rounded: a 200 px measured height at 0.25 becomes
        // 50 px.
        setMeasuredDimension(width, height - (height - (height * expansionFraction).roundToInt()))
    }

    override fun onRestoreInstanceState(parcelable: Parcelable) {
        val bundle = parcelable as Bundle
        expansionFraction = bundle.getFloat(KEY_EXPANSION_FRACTION)
        state = if (expansionFraction == 1f) EXPANDED else COLLAPSED
        super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE))
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        val bundle = Bundle()
        // Rounds an in-progress animation to the end it was heading for, so a layout saved while
        // EXPANDING comes back fully expanded.
        expansionFraction = if (isExpanded) 1f else 0f
        bundle.putFloat(KEY_EXPANSION_FRACTION, expansionFraction)
        bundle.putParcelable(KEY_SUPER_STATE, parcelable)
        return bundle
    }

    fun setExpanded(status: Boolean) {
        setExpanded(status, true)
    }

    fun setOnStateChangeListener(listener: (Float, State) -> Unit) {
        this.listener = listener
    }

    fun toggle(animate: Boolean = true) {
        setExpanded(!isExpanded, animate)
    }

    fun setExpanded(status: Boolean, animate: Boolean) {
        if (status == isExpanded) {
            return
        }
        // Cancelling the old animator first lets the new one start from the current fraction
        // rather than from 0 or 1.
        animator?.cancel()
        animator = null
        if (animate) {
            animator = ValueAnimator.ofFloat(expansionFraction, if (status) 1f else 0f).apply {
                interpolator = bezierEaseInOut
                duration = 300L

                addUpdateListener { updateExpansionFromAnimator(this@ExpandableFrameLayout, it) }
                addListener(ExpansionAnimatorListener(if (status) 1 else 0))
                start()
            }
        } else {
            setExpansion(if (status) 1f else 0f)
        }
    }

    inner class ExpansionAnimatorListener(private val targetExpansion: Int) : Animator.AnimatorListener {

        /**
         * Needed because Animator still calls onAnimationEnd after onAnimationCancel.
         */
        private var cancelled = false

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                // State is set before setExpansion because that call returns early when the last
                // animated value already equalled the target.
                state = if (targetExpansion == 0) COLLAPSED else EXPANDED
                setExpansion(targetExpansion.toFloat())
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationStart(animation: Animator) {
            state = if (targetExpansion == 0) COLLAPSING else EXPANDING
        }
    }

    enum class State {
        COLLAPSED, COLLAPSING, EXPANDING, EXPANDED
    }

    companion object {
        private const val KEY_SUPER_STATE = "super_state"
        private const val KEY_EXPANSION_FRACTION = "expansionFraction"

        private fun updateExpansionFromAnimator(layout: ExpandableFrameLayout, animator: ValueAnimator) {
            val floatValue = animator.animatedValue as Float
            layout.setExpansion(floatValue)
        }
    }
}
