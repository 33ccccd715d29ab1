/*
 * Inflates the plain navigation layout, which has only a close button. It tints that button black
 * and makes it the only transition view. The close button's spring entry takes 500 ms on mobile
 * landscape and 300 ms otherwise. tintBlack, declared at file level, is also used by the other
 * navigation fragments.
 */
package com.sellerex.id.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.sellerex.id.R
import com.sellerex.id.util.springEntry

/**
 * The close-only navigation for screens with a light (white) head, such as the in-game ones: the
 * close button is drawn black.
 */
class LightNavigationFragment : NavigationBaseFragment() {
    companion object {
        @JvmField
        val sharedElements = setOf(R.id.navigation_close_button)
    }

    override val closeButton: View?
        get() = view?.findViewById(R.id.navigation_close_button)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_navigation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        transitionViews = listOfNotNull(closeButton)
        tintBlack(closeButton)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun animateEntry(view: View) {
        closeButton?.springEntry(if (resources.isMobileLandscape) 500L else 300L)
    }
}

/**
 * Tints ImageViews only, and leaves null or any other kind of view unchanged. The colour is
 * resolved through the button's own context.
 */
internal fun tintBlack(button: View?) {
    (button as? ImageView)?.let {
        ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(it.context, R.color.black)))
    }
}
