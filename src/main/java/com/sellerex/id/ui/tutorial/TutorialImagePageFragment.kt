/*
 * Displays one tutorial image. `newInstance` stores the image key in the fragment's arguments, and
 * `onViewCreated` reads it back and hands it to `setSrcKey` on the layout's image view.
 */
package com.sellerex.id.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.sellerex.id.R
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.remoteassets.setSrcKey

internal class TutorialImagePageFragment: ViewPagerPageFragment() {
    companion object {
        private const val IMAGE_KEY = "imageKey"

        @JvmStatic
        fun newInstance(imageKey: String): TutorialImagePageFragment {
            return TutorialImagePageFragment().apply {
                // A freshly constructed fragment has no arguments, so a new `Bundle` is created.
                // The literal key is the same string `IMAGE_KEY` holds.
                arguments = (arguments ?: Bundle()).apply {
                    putString("imageKey", imageKey)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tutorial_image_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = requireView().findViewById<ImageView>(R.id.image)
        if (imageView != null) {
            // The fragment must be built through `newInstance`; without the key, `getString`
            // returns null and `!!` throws.
            imageView.setSrcKey(requireArguments().getString(IMAGE_KEY)!!)
        }
    }
}
