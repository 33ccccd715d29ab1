/*
 * Shows the intro page and moves the flow forward when its continue button is tapped.
 */
package com.sellerex.id.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.view.WidthAdjustingMultilineButton

class OnboardingIntroPageFragment : OnboardingFlowPageFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_intro_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.intro_continue_button)?.setOnClickListener {
            // Disabling the button first keeps a quick second tap from advancing the flow twice.
            requireView().findViewById<WidthAdjustingMultilineButton>(R.id.intro_continue_button)?.isEnabled = false
            onboardingFlowFragment?.moveToNext()
        }
    }
}
