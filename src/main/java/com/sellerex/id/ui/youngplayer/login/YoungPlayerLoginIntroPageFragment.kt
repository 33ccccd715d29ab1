/*
 * Opening page of the young player login flow. It picks its description from the game account
 * token and the forced-login flag, then either advances the flow or clears the pending login and
 * goes back. Both buttons are disabled on the first tap and nothing here enables them again.
 */
package com.sellerex.id.ui.youngplayer.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.view.WidthAdjustingMultilineButton

/**
 * First page of the young player login flow: tells what logging in does, then continues to the
 * e-mail page or cancels.
 */
internal class YoungPlayerLoginIntroPageFragment : YoungPlayerLoginFlowPageFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_young_player_login_intro_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a game account token, or when the login is forced, the account can only be
        // loaded, not connected to this game.
        view.findViewById<TextView>(R.id.subtitleTextView).setTextKey(
            if (SupercellId.sharedServices.configuration.gameAccountToken.isNotEmpty() && !forcedLogin)
                "young_player_log_in_intro_description" else "young_player_log_in_intro_description_load_only"
        )

        view.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener {
            // Both buttons are disabled first, so a second tap cannot cancel and continue together.
            setButtonsEnabled(false)
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "cancel")

            // The pending login is dropped so it is not resumed later.
            SupercellId.clearPendingLogin()
            // Goes back through the activity's back action, which leaves this flow.
            getMainActivity()?.backAction()
        }

        view.findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener {
            setButtonsEnabled(false)
            // The click is tracked before moving on, so it is recorded even when the flow fragment
            // is missing.
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "continue")

            // With no flow fragment the safe call does nothing, and the disabled buttons keep the
            // page stuck.
            loginFlowFragment?.moveToNext()
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        // Each lookup uses the view safely, so a call made after the view is destroyed changes
        // nothing.
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.okButton)?.isEnabled = enabled
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)?.isEnabled = enabled
    }

    companion object {
        const val analyticsViewName = "yp_login_intro"
    }
}
