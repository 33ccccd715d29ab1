/*
 * Builds one tutorial text page from four remote text and image keys passed in its arguments.
 * newInstance stores the keys and the analytics label in the argument bundle, and onViewCreated
 * reads them back and hands each one to the matching view through setSrcKey or setTextKey. A
 * missing key, or a layout without that view, leaves that view as the layout defines it.
 */
package com.sellerex.id.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey

/**
 * A text page of the tutorial: title, text and the button that moves on (its last page finishes
 * the tutorial). The image normally shows in the image pager behind; a layout with its own image
 * view shows it there too.
 */
internal class TutorialContentPageFragment : TutorialPageFragment() {
    companion object {
        /**
         * Bundle keys shared by newInstance and onViewCreated; renaming one on only one side makes
         * its view silently keep its layout content.
         */
        private const val IMAGE_KEY = "imageKey"
        private const val TITLE_KEY = "titleKey"
        private const val CONTENT_KEY = "contentKey"
        private const val BUTTON_KEY = "buttonKey"

        @JvmStatic
        fun newInstance(imageKey: String, titleKey: String, contentKey: String, buttonKey: String,
                        analyticsLabel: String): TutorialContentPageFragment {
            return TutorialContentPageFragment().apply {
                // Reuses any bundle the fragment already has, so values put there earlier, such as
                // by the base class, are kept and only these five keys are written or overwritten.
                arguments = (arguments ?: Bundle()).apply {
                    putString(IMAGE_KEY, imageKey)
                    putString(TITLE_KEY, titleKey)
                    putString(CONTENT_KEY, contentKey)
                    putString(BUTTON_KEY, buttonKey)
                    putString(ANALYTICS_LABEL, analyticsLabel)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tutorial_content_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws when no bundle was set, so this page must be created through
        // newInstance.
        val arguments = requireArguments()
        // The safe call on findViewById lets a layout without an image view skip the image; the
        // title and content follow the same rule.
        arguments.getString(IMAGE_KEY)?.let { view.findViewById<ImageView>(R.id.image)?.setSrcKey(it) }
        arguments.getString(TITLE_KEY)?.let { view.findViewById<TextView>(R.id.titleTextView)?.setTextKey(it) }
        arguments.getString(CONTENT_KEY)?.let { view.findViewById<TextView>(R.id.contentTextView)?.setTextKey(it) }
        // Unlike the lines above, the button lookup has no safe call, so the layout is expected to
        // always contain the button.
        arguments.getString(BUTTON_KEY)?.let { view.findViewById<Button>(R.id.button).setTextKey(it) }
    }
}
