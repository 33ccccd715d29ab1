/*
 * Inflates the back layout and registers the back and close buttons as transition views, with
 * listOfNotNull leaving out any that are missing. It tints both buttons black before the base
 * class's onViewCreated runs. No animation is overridden here, so entry and exit are
 * NavigationBaseFragment's.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R

/**
 * Back and close navigation for screens with a light (white) head: both buttons are drawn black.
 */
class LightBackNavigationFragment : NavigationBaseFragment() {
    companion object {
        @JvmField
        val sharedElements = setOf(R.id.navigation_back_button, R.id.navigation_close_button)
    }

    override val backButton: View?
        get() = view?.findViewById(R.id.navigation_back_button)

    override val closeButton: View?
        get() = view?.findViewById(R.id.navigation_close_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_navigation_back, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        transitionViews = listOfNotNull(backButton, closeButton)
        tintBlack(backButton)
        tintBlack(closeButton)
        super.onViewCreated(view, savedInstanceState)
    }
}
