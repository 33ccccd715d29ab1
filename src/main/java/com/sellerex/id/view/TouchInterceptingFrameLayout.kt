/*
 * Lets outside code decide, for each touch event, whether this layout takes a gesture away from
 * its children.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A FrameLayout that shows every touch to an interceptor before its children get it; the
 * interceptor returns true to take the touch gesture for this layout.
 */
class TouchInterceptingFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var interceptor: ((View, MotionEvent) -> Boolean)? = null

    fun setTouchInterceptor(interceptor: ((View, MotionEvent) -> Boolean)?) {
        this.interceptor = interceptor
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Without an interceptor, FrameLayout's default decides. Once true is returned, the
        // children get a cancel and later events go to this layout's onTouchEvent.
        return this.interceptor?.invoke(this, ev) ?: super.onInterceptTouchEvent(ev)
    }
}
