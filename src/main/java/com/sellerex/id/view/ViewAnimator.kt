/*
 * Switches the displayed child by passing the view itself instead of its index.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A ViewAnimator whose shown child is chosen by the view itself rather than by its index.
 */
class ViewAnimator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : android.widget.ViewAnimator(context, attrs) {
    /**
     * Shows [view], one of this animator's children; anything else is ignored.
     */
    fun setCurrentView(view: View) {
        val index = indexOfChild(view)
        // A view that isn't a child (index -1), or one that is already displayed, leaves the
        // animator unchanged.
        if (index >= 0 && index != displayedChild) {
            displayedChild = index
        }
    }
}
