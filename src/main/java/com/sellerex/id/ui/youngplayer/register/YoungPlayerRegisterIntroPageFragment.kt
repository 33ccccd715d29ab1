/*
 * Shows the registration intro page, fills the subtitle and trusted-adult info from localized
 * keys, and wires up its buttons. Continue and cancel both disable the two buttons and track a
 * click. Continue then moves the flow to the next page, while cancel clears the pending
 * registration and goes back. Tapping the info text plays a button sound and opens a message
 * popup. The view is tracked each time this tab is selected.
 */
package com.sellerex.id.ui.youngplayer.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class YoungPlayerRegisterIntroPageFragment : YoungPlayerRegisterFlowPageFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_young_player_register_intro_page, container, false)

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners pass the fragment explicitly to static companion handlers.
        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener { onCancelClick(this, it) }
        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener { onContinueClick(this, it) }
        view.findViewById<TextView>(R.id.subtitleTextView).apply {
            setTextKey("young_player_register_start_description_v2",
                SubtitleTextUpdater)
        }
        view.findViewById<TextView>(R.id.trustedAdultInfoTextView).apply {
            // Underlined so that the info text reads as a tappable link.
            paint.isUnderlineText = true

            // The view is hidden entirely when the localized text is empty.
            setTextKey("young_player_register_trusted_adult_info_v2",
                TrustedAdultInfoVisibilityUpdater)
            setOnClickListener { onTrustedAdultInfoClick(this@YoungPlayerRegisterIntroPageFragment, it) }
        }
    }


    companion object {
        /**
         * Serves as the view name for both view tracking and click tracking.
         */
        const val analyticsViewName = "yp_register_intro"

        @JvmStatic
        private fun onContinueClick(fragment: YoungPlayerRegisterIntroPageFragment, button: View) {
            fragment.apply {
                // Both buttons are disabled first, so a second tap cannot trigger another move or
                // back action.
                view!!.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
                view!!.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

                SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "continue")

                // Does nothing when the parent is not the registration flow.
                registerFlowFragment?.moveToNext()
            }
        }

        @JvmStatic
        private fun onCancelClick(fragment: YoungPlayerRegisterIntroPageFragment, button: View) {
            fragment.apply {
                view!!.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
                view!!.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

                SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")

                // Drops the pending registration before leaving the flow.
                SupercellId.clearPendingRegistration()
                getMainActivity()?.backAction()
            }
        }

        @JvmStatic
        private fun onTrustedAdultInfoClick(
            fragment: YoungPlayerRegisterIntroPageFragment, button: View) {
            fragment.apply {
                SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.BUTTON_01)

                // The three keys are the popup's heading, description and button label.
                getMainActivity()?.showMessagePopup("trusted_adult_info_heading",
                    "trusted_adult_info_description",
                    "trusted_adult_info_btn")
            }
        }
    }
}
