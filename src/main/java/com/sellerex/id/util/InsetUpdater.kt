/*
 * Base for listeners that follow system window insets on the RootFrameLayout found from a view.
 * They register when that view attaches and unregister when it detaches.
 */
package com.sellerex.id.util

import android.view.View
import androidx.annotation.CallSuper
import com.sellerex.id.view.RootFrameLayout

internal abstract class InsetUpdater : RootFrameLayout.OnSystemWindowInsetsChangedListener, View.OnAttachStateChangeListener {

    /**
     * Remembers the root it registered with, so detach removes the listener from that same root.
     * Later lookups are not relied on.
     */
    var currentRoot: RootFrameLayout? = null
        private set

    /**
     * Subclasses must call super, or registration and removal stop being paired.
     */
    @CallSuper
    override fun onViewAttachedToWindow(v: View) {
        val root = getRootLayout(v)
        currentRoot = root
        root?.addOnSystemWindowInsetsChangedListener(this)
    }

    @CallSuper
    override fun onViewDetachedFromWindow(v: View) {
        currentRoot?.removeOnSystemWindowInsetsChangedListener(this)
        currentRoot = null
    }
}
