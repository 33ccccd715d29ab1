/*
 * Navigation fragment that only inflates an empty navigation layout. It sets no transition views
 * or buttons, so the base fades change nothing on screen.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R

internal class NoneNavigationFragment: NavigationBaseFragment() {
    companion object {
        @JvmField
        val sharedElements = emptySet<Int>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_navigation_none, container, false)
    }
} // class NoneNavigationFragment
