/*
 * Standard navigation bar whose only transition view is its close button, which springs into view
 * when the entry transition is ENTER.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.sellerex.id.R
import com.sellerex.id.util.springEntry

internal class NavigationFragment: NavigationBaseFragment() {
    companion object {
        /**
         * Holds the close button id for callers that pass it as shared elements, which keeps that
         * button opaque during fades.
         */
        @JvmField
        val sharedElements = setOf(R.id.navigation_close_button)
    }

    override fun animateEntry(view: View) {
        closeButton?.let {
            // The spring starts later in mobile landscape: 500 ms instead of 300 ms.
            val delay = if(resources.isMobileLandscape) { 500L } else { 300L }
            it.springEntry(delay)
        }
    }

    /**
     * Looked up on every access; view!! throws when there is no view.
     */
    override val closeButton: View?
        get() = view!!.findViewById<ImageButton>(R.id.navigation_close_button)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_navigation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        transitionViews = listOfNotNull(this@NavigationFragment.closeButton)
        super.onViewCreated(view, savedInstanceState)
    }
} // class NavigationFragment
