/*
 * Shows the first page of the registration flow with continue and cancel buttons, and reports each
 * view and click to the shared analytics service under one view name. Continue asks the parent
 * flow to advance; cancel drops the pending registration and goes back through the main activity.
 */
package com.sellerex.id.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.view.WidthAdjustingMultilineButton

internal class RegisterIntroPageFragment : RegisterFlowPageFragment() {
    companion object {
        const val analyticsViewName = "register_intro"
    }

    /**
     * Both buttons are disabled first so that a second tap cannot track another click or move the
     * flow again; nothing here re-enables them.
     */
    private fun onContinueClick(view: View) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false
        SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "continue")
        registerFlowFragment?.moveToNext()
    }

    private fun onCancelClick(view: View) {
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).isEnabled = false
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).isEnabled = false

        (SupercellId.sharedServices.analytics).trackClick(
            analyticsViewName,
            "cancel"
        )
        // The pending registration is cleared before the back action; if getMainActivity() returns
        // null, the buttons stay disabled and nothing navigates.
        SupercellId.clearPendingRegistration()
        getMainActivity()?.backAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_register_intro_page, container, false)

    /**
     * Tracks the view each time the page's tab is selected, not when its view is created.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set here because the view exists now; requireView() would throw before
        // onCreateView had returned one.
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.cancelButton).setOnClickListener(::onCancelClick)
        requireView().findViewById<WidthAdjustingMultilineButton>(R.id.okButton).setOnClickListener(::onContinueClick)
    }
}
