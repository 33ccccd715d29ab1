/*
 * An open navigation panel with only a back button, whose tint is decided after layout. The button
 * is white when the layout is LTR and the main activity's current panel is not fullscreen, and
 * black otherwise. Entry springs the button in. Exit fades and shrinks it to zero over 300 ms. The
 * back button id is exposed as the shared element.
 */
package com.sellerex.id.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOutVeryStrong
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.springEntry

open class LandscapeBackNavigationFragment : NavigationBaseFragment() {
    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val sharedElements = setOf(R.id.navigation_back_button)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_navigation_landscape_back, container, false)
    }

    override val backButton: ImageButton
        get() = requireView().findViewById(R.id.navigation_back_button)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        transitionViews = listOfNotNull(backButton)

        view.afterLaidOut {
            // The callback can run after the fragment has been detached, so it stops when the
            // fragment is no longer added.
            if (!isAdded) {
                return@afterLaidOut
            }
            backButton.apply {
                // Example: LTR with currentPanelIsFullscreen false or null gives white, while RTL
                // or a fullscreen panel gives black. `!= true` treats a missing main activity as
                // not fullscreen.
                if (ViewCompat.getLayoutDirection(view) != ViewCompat.LAYOUT_DIRECTION_RTL && getMainActivity()?.currentPanelIsFullscreen != true) {
                    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.white)))
                } else {
                    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.black)))
                }
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    // animate back button in
    override fun animateEntry(view: View) {
        // The argument is 500 on mobile landscape and 300 otherwise.
        backButton.springEntry(if (resources.isMobileLandscape) 500 else 300)
    }

    // animate out
    override fun animateExit(view: View) {
        // Finishes at alpha 0 and scale 0, and nothing here puts the button back.
        backButton.animate()?.apply {
            alpha(0f)
            scaleX(0f)
            scaleY(0f)

            duration = 300
            interpolator = bezierEaseOutVeryStrong

            start()
        }
    }
}
