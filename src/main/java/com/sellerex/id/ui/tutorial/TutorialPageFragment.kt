/*
 * Base class for the tutorial's text pages. It reads an optional analytics label from the
 * arguments, tracks a view each time its tab is selected, and makes its button log a continue
 * click and then advance the parent `TutorialFragment`.
 */
package com.sellerex.id.ui.tutorial

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.ViewPagerPageFragment

internal abstract class TutorialPageFragment: ViewPagerPageFragment() {
    companion object {
        const val ANALYTICS_LABEL = "analyticsLabel"
    }

    /**
     * Read once, on first use; a missing label turns off both the view and click tracking for the
     * page.
     */
    private val analyticsLabel: String? by lazy {
        arguments?.getString(ANALYTICS_LABEL)
    }

    override fun onTabSelected() {
        analyticsLabel?.let {
            SupercellId.sharedServices.analytics.trackView(it)
        }
    }

    /**
     * Null when the page is not hosted inside a `TutorialFragment`, in which case the button only
     * logs its click.
     */
    private val tutorialFragment: TutorialFragment?
        get() = parentFragment as? TutorialFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not null-safe: the page layout must contain a view with id `button`.
        requireView().findViewById<Button>(R.id.button).setOnClickListener {
            analyticsLabel?.let {
                SupercellId.sharedServices.analytics.trackClick(it, "continue")
            }
            tutorialFragment?.onButtonPress()
        }
    }
}
