/*
 * Base for flow pages: a null headProgress lets the host derive the step from the pager position,
 * and the root takes focus before its children, dropping focus and the keyboard on touch.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper

abstract class FlowPageFragment : ViewPagerPageFragment() {
    open val headProgress: Int? = null

    open fun onTabWillBecomeSelected() {}

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as? ViewGroup)?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
            it.setOnTouchListener { _, _ ->
                activity?.let { activity -> hideKeyboard(activity) }
                activity?.currentFocus?.clearFocus()
                false
            }
            it.post { it.requestFocus() }
        }
    }
}
