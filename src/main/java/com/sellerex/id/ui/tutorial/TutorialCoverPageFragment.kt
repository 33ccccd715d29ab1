/*
 * Builds the opening tutorial page, whose title, text and button labels come from fixed remote
 * text keys, not from arguments. newInstance only stores the analytics label for the base page
 * class.
 */
package com.sellerex.id.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey

/**
 * First text page of the tutorial: the welcome title and text with the start button.
 */
internal class TutorialCoverPageFragment : TutorialPageFragment() {
    companion object {
        @JvmStatic
        fun newInstance(analyticsLabel: String): TutorialCoverPageFragment {
            return TutorialCoverPageFragment().apply {
                arguments = (arguments ?: Bundle()).apply {
                    putString(ANALYTICS_LABEL, analyticsLabel)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial_cover_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keys are fixed here, so changing this page's wording means changing the remote texts
        // under these keys, not any arguments.
        view.findViewById<TextView>(R.id.titleTextView)?.setTextKey("tutorial_cover_title")
        view.findViewById<TextView>(R.id.contentTextView)?.setTextKey("tutorial_cover_content")
        // The button lookup has no safe call, so the cover layout must contain a view with this
        // id.
        view.findViewById<Button>(R.id.button).setTextKey("tutorial_cover_btn")
    }
}
