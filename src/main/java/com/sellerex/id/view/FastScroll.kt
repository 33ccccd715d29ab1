/*
 * Draws a draggable thumb beside a RecyclerView and, for adapters implementing IndexedAdapter, a
 * bubble with the index text of the position under the thumb. Assigning recyclerView attaches a
 * scroll listener that moves the thumb as the list scrolls. It also attaches a data observer and a
 * one-shot layout listener that size the thumb to the visible share of the content. A press near
 * the trailing edge claims the gesture. Each move maps the finger's y to an adapter position,
 * scrolls the list there and updates the bubble, and lifting the finger fades the bubble out after
 * a short delay.
 */
package com.sellerex.id.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.util.dp

class FastScroll : LinearLayout {

    /**
     * Listeners are removed from the previous list before being added to the new one. The data
     * observer goes only to the adapter present at assignment, so an adapter set on the list later
     * is not observed.
     */
    var recyclerView: RecyclerView? = null
        set(value) {
            field?.removeOnScrollListener(scrollListener)
            field?.adapter?.unregisterAdapterDataObserver(dataObserver)
            field = value
            value?.addOnScrollListener(scrollListener)
            value?.adapter?.registerAdapterDataObserver(dataObserver)
            value?.addOnLayoutChangeListener(layoutChangeListener)
        }
    private var currentAnimator: ObjectAnimator? = null

    private val indexedAdapter
        get() = recyclerView?.adapter as? IndexedAdapter

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The proportion comes from the first visible child's adapter position and the number
            // of laid-out children; the top of the list always gives 0.
            val position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
            val visibleItems = recyclerView.childCount
            val finalPosition = position + visibleItems
            val maxItems = recyclerView.adapter?.itemCount ?: 0
            val proportion = when {
                position == 0 -> 0f
                finalPosition == maxItems -> maxItems.toFloat()
                else -> {
                    position.toFloat() / (position + maxItems - finalPosition)
                }
            }
            setScrollPosition(proportion * height)
        }
    }

    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removes itself, so the thumb is sized once after the first layout following
            // assignment.
            v?.removeOnLayoutChangeListener(this)
            updateThumbHeight()
        }
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateThumbHeight()
        }
    }

    private fun updateThumbHeight() {
        val recyclerView = recyclerView ?: return
        val thumb = findViewById<ImageView>(R.id.fastscroll_thumb)
        // Posted so the list's scroll range and height are read after the pending layout; a list
        // of height 0 skips the update.
        thumb.post {
            val rvExtent = recyclerView.computeVerticalScrollRange()
            val rvVisible = recyclerView.height
            if (rvVisible == 0) return@post
            val rvRange = if (rvExtent == 0) {
                rvVisible
            } else {
                // Integer arithmetic: a 1000 px list with a 4000 px scroll range gives 1000 * 1000
                // / 4000 = 250, capped at the list height.
                minOf(rvVisible, rvVisible * rvVisible / rvExtent)
            }

            // Scales that share to this view's height with a 30 dp floor, so a 1000 px tall
            // scroller gets a 250 px thumb in that case.
            val thumbHeight = maxOf(height * rvRange / rvVisible, 30.dp.roundToInt())
            val layoutParams = thumb.layoutParams
            layoutParams.height = thumbHeight
            thumb.layoutParams = layoutParams
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        clipChildren = false
        LayoutInflater.from(context).inflate(
            R.layout.fastscroll,
            this
        )
    }

    private fun setScrollPosition(offset: Float) {
        val proportion = offset / height
        val thumb = findViewById<ImageView>(R.id.fastscroll_thumb)
        val thumbHeight = thumb.height

        val bubble = findViewById<FrameLayout>(R.id.fastscroll_bubble)
        val bubbleHeight = bubble.height
        val bubbleTail = findViewById<ImageView>(R.id.fastscroll_bubble_tail)
        val bubbleTailY = bubbleTail.y.toDouble()
        val bubbleTailHeight = bubbleTail.height
        // Vertical centre of the tail, the point that is lined up with the thumb centre below.
        val bubblePointerY = bubbleTailY + bubbleTailHeight * 0.5

        // The thumb can travel the height minus its own height, and the result is clamped to 0
        // through height - thumbHeight.
        val thumbY = ((height - thumbHeight) * proportion).toInt()

        val thumbDiff = height - thumbHeight
        thumb.y = when {
            thumbY < 0 -> 0f
            thumbY > thumbDiff -> thumbDiff.toFloat()
            else -> thumbY.toFloat()
        }

        val bubbleDiff = height - bubbleHeight
        // Offsets the bubble so its tail centre meets the thumb centre, then keeps the whole
        // bubble inside this view.
        val bubbleY = (thumb.y + thumbHeight * 0.5 - bubblePointerY).toInt()
        bubble.y = when {
            bubbleY < 0 -> 0f
            bubbleY > bubbleDiff -> bubbleDiff.toFloat()
            else -> bubbleY.toFloat()
        }
    }

    private fun setRecyclerViewPosition(y: Float) {
        val rv = recyclerView ?: return
        val maxItems = rv.adapter?.itemCount ?: 0
        if (maxItems == 0) {
            return
        }
        val thumb: ImageView = findViewById(R.id.fastscroll_thumb)
        // Half the thumb height is a dead zone at each end that maps to the first or last
        // position.
        val thumbY = thumb.height / 2
        // Otherwise, with a 1000 px view and a 100 px thumb, y = 550 gives (550 - 50) / 900 ≈
        // 0.56, which over 10 items is position 5.
        val percentScroll = if (y <= thumbY) {
            0f
        } else if (y >= height - thumbY) {
            1f
        } else {
            (y - thumbY) / (height - thumb.height)
        }
        var targetPos = (maxItems * percentScroll).toInt()
        // Clamping is needed because a percentage of 1 yields maxItems, one past the last index.
        targetPos = when {
            targetPos < 0 -> 0
            targetPos > (maxItems - 1) -> maxItems - 1
            else -> {
                targetPos
            }
        }
        rv.scrollToPosition(targetPos)

        // A null index, or an adapter that is not an IndexedAdapter, hides the bubble unless a
        // fade-out is already running.
        val indexText = indexedAdapter?.getIndex(targetPos)
        if (indexText != null) {
            val bubble: FrameLayout = findViewById(R.id.fastscroll_bubble)
            // A bubble that is invisible is being shown again, so any running fade and any pending
            // delayed hide are dropped first.
            if (bubble.visibility == View.INVISIBLE) {
                currentAnimator?.cancel()
                handler.removeCallbacks(hide)
                showBubble()
            }
            val bubbleButton: TextView = findViewById(R.id.fastscroll_bubble_button)
            bubbleButton.text = indexText
        } else if (currentAnimator == null) {
            hideBubble()
        }
    }

    /**
     * Kept in one field so the delayed hide posted on finger lift can be removed when dragging
     * resumes.
     */
    private val hide = Runnable { hideBubble() }

    private fun hideBubble() {
        val bubble: FrameLayout = findViewById(R.id.fastscroll_bubble)
        val animator = ObjectAnimator.ofFloat(bubble, View.ALPHA, 1f, 0.0f)
            .setDuration(BUBBLE_ANIMATION_DURATION)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                bubble.visibility = View.INVISIBLE
                // currentAnimator is set only by hideBubble, so null means no fade-out is in
                // progress.
                currentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                bubble.visibility = View.INVISIBLE
                currentAnimator = null
            }
        })

        animator.start()
        currentAnimator = animator
    }

    private fun showBubble() {
        val adapter = indexedAdapter
        // The fade-in is not stored in currentAnimator.
        if (adapter != null) {
            val bubble: FrameLayout = findViewById(R.id.fastscroll_bubble)
            val animator = ObjectAnimator.ofFloat(bubble, View.ALPHA, 0.0f, 1f)
                .setDuration(BUBBLE_ANIMATION_DURATION)
            bubble.visibility = View.VISIBLE
            animator.start()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press within 40 dp of the trailing edge is claimed: the right edge in
                // left-to-right layouts, the left in right-to-left ones. Returning true makes the
                // later MOVE and UP events of the gesture come to this view.
                if (ViewCompat.getLayoutDirection(this) != View.LAYOUT_DIRECTION_RTL && event.x >= width - 40.dp ||
                    ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL && event.x <= 40.dp) {
                    findViewById<ImageView>(R.id.fastscroll_thumb).isSelected = true
                    // Keeps ancestors from intercepting the drag.
                    requestDisallowInterceptTouchEvent(true)
                    true
                } else {
                    super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                setRecyclerViewPosition(event.y)
                true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                findViewById<ImageView>(R.id.fastscroll_thumb).isSelected = false
                // The bubble fades out after BUBBLE_HIDE_DELAY unless a new drag removes this
                // callback first.
                handler.postDelayed(hide, BUBBLE_HIDE_DELAY)
                true
            }
            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    companion object {
        private const val BUBBLE_ANIMATION_DURATION = 100L
        private const val BUBBLE_HIDE_DELAY = 100L
    }
}
