/*
 * Shows the final page of enabling account protection. It has a description styled in black and
 * one button that leaves the flow through backAction.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.sellerex.id.R
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKeyWithModifiers

internal class EnableAccountProtectionCompletePageFragment: EnableAccountProtectionFlowPageFragment() {
    override val headProgress: Int = 2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_enable_account_protection_complete_page,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subtitleTextView: TextView = requireView().findViewById(R.id.subtitleTextView)
        subtitleTextView.setTextKeyWithModifiers("enable_account_protection_complete_description",
            ResourcesCompat.getColor(resources, R.color.black, null))

        requireView().findViewById<Button>(R.id.positive_button).setOnClickListener {
            // Nothing happens if getMainActivity returns null. Otherwise the button is found
            // through the activity's view hierarchy and disabled before going back, so repeated
            // taps cannot trigger a second back action.
            getMainActivity(this)?.let {
                it.findViewById<Button>(R.id.positive_button).isEnabled =
                    false
                getMainActivity(this)?.backAction()
            }
        }
    }
}
