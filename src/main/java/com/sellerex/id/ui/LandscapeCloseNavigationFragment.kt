/*
 * Inflates the shared landscape back-or-close layout and hides its back button. It then tints the
 * close button black and registers it as the only transition view, all before the base class's
 * onViewCreated runs. On entry the close button springs in over 500 ms; on exit it fades and
 * shrinks to nothing over 300 ms.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOutVeryStrong
import com.sellerex.id.util.springEntry

/**
 * Close-only navigation for mobile landscape: the close button at the end of the bar, over the
 * white body, so drawn black. The bar's back button is not used.
 */
class LandscapeCloseNavigationFragment : NavigationBaseFragment() {
    companion object {
        @JvmField
        val sharedElements = setOf(R.id.navigation_close_button)
    }

    override val closeButton: View?
        get() = view?.findViewById(R.id.navigation_close_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_navigation_landscape_back_or_close, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
        view.findViewById<View>(R.id.navigation_back_button)?.visibility = View.GONE
        transitionViews = listOfNotNull(closeButton)
        tintBlack(closeButton)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun animateEntry(view: View) {
        closeButton?.springEntry(500L)
    }

    /**
     * Animates from the button's current values; nothing here resets them, so the button stays
     * hidden after the exit.
     */
    override fun animateExit(view: View) {
        closeButton?.animate()?.apply {
            alpha(0f)
            scaleX(0f)
            scaleY(0f)
            duration = 300
            interpolator = bezierEaseOutVeryStrong
            start()
        }
    }
}
