/*
 * A navigation panel holding only a back button, tinted white whatever the layout direction or
 * panel state. Entry springs the button in, with a different argument on mobile landscape. Exit
 * fades and shrinks it to nothing over 300 ms. The back button is exposed as a shared element.
 */
package com.sellerex.id.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOutVeryStrong
import com.sellerex.id.util.springEntry

class LandscapeBackNavigationDarkFragment : NavigationBaseFragment() {
    companion object {
        /**
         * Lists the back button id. It is exposed as a static field for Java callers.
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

        // Tinted at once rather than after layout, because the colour depends on nothing measured.
        backButton.apply {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.white)))
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun animateEntry(view: View) {
        // springEntry gets 500 on mobile landscape and 300 otherwise.
        backButton.springEntry(if (resources.isMobileLandscape) 500 else 300)
    }

    override fun animateExit(view: View) {
        // Ends at alpha 0 and scale 0. Nothing in this class restores either value.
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
