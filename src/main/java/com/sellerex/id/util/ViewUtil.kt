/*
 * Extension helpers for Android views: padding and margin accessors, on-screen geometry, press and
 * tap feedback, layout callbacks and scrolling a focused view into sight. Inset handling keeps one
 * InsetUpdater per view in a weak map. setInsetUpdater keeps that map entry and the attach-state
 * listener registration in step. originalPaddingTop goes through the same map when a
 * PaddingInsetUpdater is present. The scroll helpers find the enclosing RootFrameLayout with
 * getRootLayout to estimate the keyboard's height before the system bars are taken into account.
 */
package com.sellerex.id.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewPropertyAnimator
import android.view.accessibility.AccessibilityEvent
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.constants.bezierEaseOutStrong
import com.sellerex.id.constants.bezierOvershootButton
import com.sellerex.id.drawable.InnerShadow
import com.sellerex.id.view.RootFrameLayout

import java.util.WeakHashMap

/**
 * Bit flags that callers OR together to choose which sides an inset updater pads.
 */
const val INSET_NONE_DEFAULT = 0x0
const val INSET_TOP = 0x1
const val INSET_BOTTOM = 0x2

const val INSET_LTR_LEFT = 0x10
const val INSET_LTR_RIGHT = 0x4
const val INSET_RTL_LEFT = 0x20
const val INSET_RTL_RIGHT = 0x8

/**
 * Equals 0x4 | 0x8 | 0x10 | 0x20, so it covers all four left and right flags for both layout
 * directions.
 */
const val INSET_HORIZONTAL = 0x3C

/**
 * Selectors for setTouchListener's pressEffect; a negative value turns the press animation off.
 */
const val ANIMATE_ON_PRESS_SCALE = 0x0
const val ANIMATE_ON_PRESS_ALPHA = 0x1

/**
 * Weak keys let a view and its updater be collected once nothing else holds the view; each view
 * has at most one entry.
 */
private val insetUpdaters = WeakHashMap<View, InsetUpdater>()

var View.endPadding: Int
    inline get() {
        return paddingEnd
    }
    inline set(value) {
        val layout: View = this
        // Only the end side changes; start, top and bottom are passed back unchanged.
        layout.setPaddingRelative(layout.paddingStart, layout.paddingTop, value, layout.paddingBottom)
    }

var View.endMargin: Int
    inline get() {
        // Reads 0 when the layout params are not MarginLayoutParams.
        return marginLayoutParams?.marginEnd ?: 0
    }
    inline set(value) {
        // With no MarginLayoutParams the setter does nothing.
        val margin = marginLayoutParams ?: return
        // Writes the physical side that is the end in the current direction, as well as marginEnd,
        // so both the resolved and the relative value hold the new margin.
        if(isLayoutRtl) {
            margin.leftMargin = value
        } else {
            margin.rightMargin = value
        }
        margin.marginEnd = value
    }

inline val <T: View> T.isLayoutRtl: Boolean
    get() = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

fun View.getFrameOnScreen(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    // Builds the rect from the top-left location plus the current size; a location of (10,20) and
    // a size of 100x50 give (10,20,110,70).
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}

fun View.getFrameOnWindow(): Rect {
    val location = IntArray(2)
    getLocationInWindow(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}

// Computed once and shared by all views
val View.innerShadowLayerType: Int by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE
}

fun View.setupBackgroundInnerShadow(dx: Float, dy: Float, radius: Float, inset: Float, spread: Float) {
    // The layer type is set before the background check, so it changes even when the method
    // returns early.
    setLayerType(innerShadowLayerType, null)

    val background = background
    // Only a plain color background can be turned into an inner shadow; for any other background
    // the method stops here.
    val baseColor = if(background is ColorDrawable) background.color else return
    // dx, dy, radius and spread go through dp, but inset is passed through as it is.
    ViewCompat.setBackground(this,
        InnerShadow.getDrawable(resources, baseColor, dx.dp, dy.dp, radius.dp, inset, spread.dp))
}

val View.marginLayoutParams: ViewGroup.MarginLayoutParams?
    get() = when (val lp = layoutParams) {
        is ViewGroup.MarginLayoutParams -> lp
        else -> null
    }

// Some callers read the two properties above in the getter form.
@JvmName("marginLayoutParamsOf")
fun View.getMarginLayoutParams(): ViewGroup.MarginLayoutParams? = marginLayoutParams

/**
 * Exposes the layer type to Java as a static function that takes the view as an argument.
 */
@JvmName("innerShadowLayerTypeOf")
fun getInnerShadowLayerType(view: View): Int = view.innerShadowLayerType

var View.originalPaddingTop: Int
    get() = (insetUpdaters[this] as? PaddingInsetUpdater)?.originalPaddingTop ?: paddingTop
    set(value) {
        val updater = insetUpdaters[this] as? PaddingInsetUpdater
        if (updater != null) {
            updater.originalPaddingTop = value
        } else {
            // With no updater, the value is applied directly as the view's top padding.
            updatePadding(this, paddingLeft, value, paddingRight, paddingBottom)
        }
    }

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

fun <T: View> T.relayout() {
    // EXACTLY specs at the current measured size re-run measurement without allowing any size
    // change.
    val widthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
    measure(widthSpec, heightSpec)
    // Lays out again at the same bounds, so children are repositioned while the view stays where
    // it is.
    layout(left, top, right, bottom)
}

fun <T: Animator> T.onAnimationEnd(continuation: (Boolean) -> Unit): T {
    addListener(object: AnimatorListenerAdapter() {
        // The platform calls onAnimationCancel before onAnimationEnd, so this flag is already set
        // when the continuation runs after a cancel.
        var cancelled = false

        override fun onAnimationCancel(animation: Animator) = run { cancelled = true; Unit }
        override fun onAnimationEnd(animation: Animator) {
            continuation(cancelled)
        }
    })
    return this
}

/**
 * setListener replaces any listener already set on this ViewPropertyAnimator, unlike
 * Animator.addListener above.
 */
fun ViewPropertyAnimator.onAnimationEnd(continuation: (Boolean) -> Unit): ViewPropertyAnimator = setListener(object: AnimatorListenerAdapter() {
    var cancelled = false

    override fun onAnimationCancel(animation: Animator) = run { cancelled = true; Unit }
    override fun onAnimationEnd(animation: Animator) {
        continuation(cancelled)
    }
})

fun View.springEntry(delay: Long) {
    val view = this
    // Scale is zeroed at once so the view stays invisible until the delayed spring starts.
    view.scaleX = 0f
    view.scaleY = 0f
    // Waiting for layout lets the scale animation run against the view's laid-out size.
    view.afterLaidOut {
        view.postDelayed({
            view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(bezierOvershootButton)
                .start()
        }, delay)
    }
}
// <--- view layout listener

/**
 * Runs the given [block] after the view has been laid out.
 */
fun <T: View> T.afterLaidOut(block: (T) -> Unit) {
    // Already laid out: the block runs synchronously.
    if(ViewCompat.isLaidOut(this)) {
        block(this)
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself on the first layout change, so the block runs only
                // once.
                removeOnLayoutChangeListener(this)
                block(this@afterLaidOut)
            }
        })
    }
}
// view layout listener --->

// <--- children list
val <T: ViewGroup> T.children get() = (0 until childCount).mapNotNull(this::getChildAt)
// children list --->

fun View.setTouchListener(pressEffect: Int, tapEffect: Int) {
    // The tap sound hooks accessibility click events instead of a click listener, so any existing
    // OnClickListener is left in place; this replaces the view's accessibilityDelegate.
    if (tapEffect >= 0) {
        accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                // The default handling still runs first, so accessibility services receive the
                // event.
                super.sendAccessibilityEvent(host, eventType)
                when (eventType) {
                    AccessibilityEvent.TYPE_VIEW_CLICKED -> {
                        val audio = SupercellId.sharedServices.audioPlayer

                        audio.playAudioEffect(AudioPlayer.Effect.effectFromInt(tapEffect))
                    }
                }
            }
        }
    }

    if (pressEffect >= 0) {
        // Captured per call, so each view keeps its own press state across touch events.
        var pressed = false
        // Widening the hit area by the touch slop keeps small finger drift near the edge from
        // releasing the press.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressed = true

                    when (pressEffect) {
                        ANIMATE_ON_PRESS_SCALE -> {
                            v.animate()
                                .scaleX(0.95f)
                                .scaleY(0.95f)
                                .setInterpolator(bezierEaseOutStrong)
                                .setDuration(180)
                                .start()
                        }
                        ANIMATE_ON_PRESS_ALPHA -> {
                            v.animate()
                                .alpha(0.5f)
                                .setInterpolator(bezierEaseOut)
                                .setDuration(100)
                                .start()
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (pressed) {
                        // After the finger leaves the widened bounds, the view is restored once
                        // and pressed stays false. Moving back inside does not press it again.
                        if (!v.eventInView(event, touchSlop)) {
                            pressed = false

                            when (pressEffect) {
                                ANIMATE_ON_PRESS_SCALE -> {
                                    v.animate()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setInterpolator(bezierOvershootButton)
                                        .setDuration(120)
                                        .start()
                                }
                                ANIMATE_ON_PRESS_ALPHA -> {
                                    v.animate()
                                        .alpha(1f)
                                        .setInterpolator(bezierEaseOut)
                                        .setDuration(100)
                                        .start()
                                }
                            }
                        }
                    }
                }

                // Cancel and up both restore the view, so an interrupted gesture does not leave it
                // shrunk or faded.
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    pressed = false

                    when (pressEffect) {
                        ANIMATE_ON_PRESS_SCALE -> {
                            v.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setInterpolator(bezierOvershootButton)
                                .setDuration(120)
                                .start()
                        }
                        ANIMATE_ON_PRESS_ALPHA -> {
                            v.animate()
                                .alpha(1f)
                                .setInterpolator(bezierEaseOut)
                                .setDuration(100)
                                .start()
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still run.
            false
        }
    }
}

// <--- inset updaters
fun View.setPaddingInsetUpdater(insetSides: Int, force: Boolean, parentId: Int) {
    val updater = PaddingInsetUpdater(insetSides, force, parentId)
    // When the stored updater equals the new one, the method returns and does not unregister and
    // re-register the listener.
    if (insetUpdaters[this] == updater) return
    setInsetUpdater(updater)
}

internal fun View.setInsetUpdater(updater: InsetUpdater) {
    // The attach state is read before anything changes, so the old updater is detached and the new
    // one attached under the same state.
    val attached = ViewCompat.isAttachedToWindow(this)
    val oldUpdater = insetUpdaters.remove(this)
    if (oldUpdater != null) {
        removeOnAttachStateChangeListener(oldUpdater)
        if (attached) {
            // A removed listener gets no detach event, so the old updater is detached by hand when
            // the view is currently attached.
            oldUpdater.onViewDetachedFromWindow(this)
        }
    }

    insetUpdaters[this] = updater
    addOnAttachStateChangeListener(updater)
    if (attached) {
        // The view is already attached, so no attach event will arrive; the new updater is started
        // directly.
        updater.onViewAttachedToWindow(this)
    }
}
// inset updaters --->

fun ScrollView.smoothScrollTo(view: View) {
    var bottomInset = 0
    // Only below Android P is the bottom inset estimated here; from P on, bottomInset stays 0.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        getRootLayout(this)?.let { rootView ->
            val screenOffset = rootView.getFrameOnScreen()
            val bg = getFrameOnScreen()
            val systemWindowInsets = rootView.systemWindowInsets

            // This is how far the scroll view reaches below the root's visible bottom. With a root
            // bottom of 2000, an inset of 800 and a scroll view bottom of 1500, it is 1500 - 1200
            // = 300.
            val keyboardHeight = bg.bottom - (screenOffset.bottom - systemWindowInsets.bottom)
            val bottomImeInset = systemWindowInsets.bottom
            if (keyboardHeight >= 0) {
                // The overlap is capped at the root's bottom inset: 300 stays 300, and an overlap
                // of 900 with an inset of 800 becomes 800.
                bottomInset = if (keyboardHeight > bottomImeInset)
                    bottomImeInset
                else
                    keyboardHeight
            }
        }
    }

    // Posted so that positions are read after the pending layout pass.
    post {
        val position = IntArray(2)
        view.getLocationInWindow(position)
        val focusedTop = position[1]
        val focusedBottom = focusedTop + view.height
        getLocationInWindow(position)
        val visibleBottom =
            position[1] + height - paddingBottom - bottomInset - 4.dp.toInt()
        if (focusedBottom > visibleBottom) {
            smoothScrollBy(0, focusedBottom - visibleBottom)
        }
    }
}

fun NestedScrollView.smoothScrollTo(view: View) {
    // Same estimate and scroll as the ScrollView version, for NestedScrollView.
    var bottomInset = 0
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        getRootLayout(this)?.let { rootView ->
            val screenOffset = rootView.getFrameOnScreen()
            val bg = getFrameOnScreen()
            val systemWindowInsets = rootView.systemWindowInsets

            val keyboardHeight = bg.bottom - (screenOffset.bottom - systemWindowInsets.bottom)
            val bottomImeInset = systemWindowInsets.bottom
            if (keyboardHeight >= 0) {
                bottomInset = if (keyboardHeight > bottomImeInset)
                    bottomImeInset
                else
                    keyboardHeight
            }
        }
    }

    post {
        val position = IntArray(2)
        view.getLocationInWindow(position)
        val focusedTop = position[1]
        val focusedBottom = focusedTop + view.height
        getLocationInWindow(position)
        val visibleBottom =
            position[1] + height - paddingBottom - bottomInset - 4.dp.toInt()
        if (focusedBottom > visibleBottom) {
            smoothScrollBy(0, focusedBottom - visibleBottom)
        }
    }
}

fun TextView.setDimmed(value: Boolean) {
    // withAlpha gets 0.5f when dimmed and 1f otherwise, starting from the current text color.
    val color = currentTextColor.withAlpha(if(value) 0.5f else 1f)
    setTextColor(color)
}

private fun View.eventInView(event: MotionEvent, touchSlop: Int): Boolean {
    // Coordinates are relative to the view. For a width of 100 and a slop of 8, x must lie in [-8,
    // 108).
    return event.x >= -touchSlop && event.y >= -touchSlop
            && event.x < (right - left + touchSlop)
            && event.y < (bottom - top + touchSlop)
}

internal fun updatePadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    // setPadding is called only when at least one side differs from the current padding.
    if(left != view.paddingLeft || top != view.paddingTop || right != view.paddingRight || bottom != view.paddingBottom) {
        view.setPadding(left, top, right, bottom)
    }
}

internal fun getRootLayout(view: View): RootFrameLayout? {
    var current = view.parent
    // The walk stops at the first parent that is not a View, which gives null when no
    // RootFrameLayout encloses the view.
    while(current != null) {
        when(current) {
            is RootFrameLayout -> return current
            else -> current = (current as? View)?.parent
        }
    }
    return null
}

internal fun parentWithId(view: View, id: Int): View? {
    // Ids of zero or below return null at once without walking the parents.
    if (id <= 0) return null
    var current: ViewParent? = view.parent
    // Only View ancestors are checked; the view's own id is never compared.
    while (current is View) {
        if (current.id == id) return current
        current = (current as View).parent
    }
    return null
}

private fun ScrollView.scrollToFocused(delay: Int = 0) {
    (context as? Activity)?.currentFocus?.let { v ->
        post {
            val focusedLocation = IntArray(2)
            v.getLocationInWindow(focusedLocation)
            val focusedTop: Int = focusedLocation[1]
            val focusedBottom: Int = focusedTop + v.height
            getLocationInWindow(focusedLocation)
            // The delay parameter is subtracted as pixels from the visible bottom, in the same
            // place as bottomInset in smoothScrollTo.
            val visibleBottomScrollView = (focusedLocation[1] + height - paddingBottom - delay -
                4.dp.toInt())
            if (focusedBottom > visibleBottomScrollView) {
                smoothScrollTo(0, focusedBottom - visibleBottomScrollView)
            }
        }
    }
}

/**
 * Same as the ScrollView version above, for NestedScrollView.
 */
private fun NestedScrollView.scrollToFocused(delay: Int = 0) {
    (context as? Activity)?.currentFocus?.let { v ->
        post {
            val focusedLocation = IntArray(2)
            v.getLocationInWindow(focusedLocation)
            val focusedTop: Int = focusedLocation[1]
            val focusedBottom: Int = focusedTop + v.height
            getLocationInWindow(focusedLocation)
            val visibleBottomScrollView = (focusedLocation[1] + height - paddingBottom - delay -
                4.dp.toInt())
            if (focusedBottom > visibleBottomScrollView) {
                smoothScrollTo(0, focusedBottom - visibleBottomScrollView)
            }
        }
    }
}
