/*
 * Records the system window insets delivered through fitSystemWindows and passes them on to
 * registered listeners. A listener gets the current insets as soon as it is added, then again on
 * every fitSystemWindows call and, while the layout is attached, after every layout change through
 * a posted Runnable. Listeners receive the stored Rect itself rather than a copy. The insets are
 * never consumed, so the framework keeps dispatching them as it would without this layout.
 */
package com.sellerex.id.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

internal class RootFrameLayout : FrameLayout {
    interface OnSystemWindowInsetsChangedListener {
        fun onSystemWindowInsetsChanged(insets: Rect)
    }

    /**
     * Listeners are notified in the order they were added.
     */
    private val onSystemWindowInsetsChangedListeners = mutableListOf<OnSystemWindowInsetsChangedListener>()
    /**
     * Holds an empty Rect until the first fitSystemWindows call.
     */
    var systemWindowInsets: Rect = Rect()
        private set

    /**
     * Posting defers propagation until after the current layout pass instead of notifying
     * listeners mid-layout.
     */
    val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _
        ->
        post(propagateSystemWindowInsets)
    }

    /**
     * Only reached through the companion helper, so listeners are re-notified with the stored
     * insets.
     */
    val propagateSystemWindowInsets = Runnable { propagateInsets(this) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onAttachedToWindow() {
        // Registered only while attached and removed on detach, so no propagation is posted for a
        // detached view.
        addOnLayoutChangeListener(layoutChangeListener)

        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun fitSystemWindows(insets: Rect): Boolean {
        // Keeps the framework's Rect reference, which later propagations hand out again.
        systemWindowInsets = insets
        onSystemWindowInsetsChangedListeners.forEach {
            it.onSystemWindowInsetsChanged(systemWindowInsets)
        }

        // The insets are handed to the listeners and not consumed here
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    fun addOnSystemWindowInsetsChangedListener(listener: OnSystemWindowInsetsChangedListener) {
        onSystemWindowInsetsChangedListeners += listener
        // Immediately delivers the current value, which is an all-zero Rect if no insets have
        // arrived yet.
        listener.onSystemWindowInsetsChanged(systemWindowInsets)
    }

    fun removeOnSystemWindowInsetsChangedListener(listener: OnSystemWindowInsetsChangedListener) {
        onSystemWindowInsetsChangedListeners -= listener
    }

    companion object {
        private fun propagateInsets(layout: RootFrameLayout) {
            layout.onSystemWindowInsetsChangedListeners.forEach {
                it.onSystemWindowInsetsChanged(layout.systemWindowInsets)
            }
        }
    }
}
