/*
 * Renders the first page of the login flow. The page has a subtitle picked from configuration and
 * flow state, plus Cancel and Continue buttons. Cancel abandons the pending login and goes back
 * through the main activity. Continue asks the parent flow to advance to its next page. Both
 * handlers disable both buttons first and record an analytics click, and a view is recorded
 * whenever this page's tab is selected.
 */
package com.sellerex.id.ui.login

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

internal class LoginIntroPageFragment : LoginFlowPageFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_login_intro_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val configuration = SupercellId.sharedServices.configuration
        // The full description needs a non-empty game account token and a flow that is not forced.
        // For example, a forced login with a token still gets the load-only text, as does any
        // login without a token.
        requireView().findViewById<TextView>(R.id.subtitleTextView).setTextKey(
            if (configuration.gameAccountToken.isNotEmpty() && !forcedLogin)
                "log_in_intro_description" else "log_in_intro_description_load_only"
        )
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton)
            .setOnClickListener {
                // Both buttons are disabled together, so once either is pressed, neither can fire
                // again on this page.
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled =
                    false
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled =
                    false
                SupercellId.sharedServices.analytics.trackClick(
                    viewName = analyticsViewName,
                    labelName = "cancel"
                )
                // The pending login is cleared before navigating back, so leaving here discards
                // it.
                SupercellId.clearPendingLogin()
                getMainActivity()?.backAction()
            }
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton)
            .setOnClickListener {
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled =
                    false
                requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled =
                    false
                SupercellId.sharedServices.analytics.trackClick(
                    viewName = analyticsViewName,
                    labelName = "continue"
                )
                // If this page is not hosted in a LoginFlowFragment, nothing advances, yet both
                // buttons stay disabled.
                loginFlowFragment?.moveToNext()
            }
    }

    /**
     * The view is tracked on tab selection, not on view creation, so it counts each time the page
     * becomes the selected tab.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(viewName = analyticsViewName)
    }

    companion object {
        const val analyticsViewName = "login_intro"
    }
}
