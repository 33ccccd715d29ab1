/*
 * Gives each onboarding page access to the flow fragment that hosts it, along with that flow's
 * avatar and initial name. All three are null when the parent is not that flow.
 */
package com.sellerex.id.ui.onboarding

import kotlinx.coroutines.Deferred
import com.sellerex.id.ui.FlowPageFragment

abstract class OnboardingFlowPageFragment : FlowPageFragment() {
    open val onboardingFlowFragment: OnboardingFlowFragment?
        get() = parentFragment as? OnboardingFlowFragment

    val avatar: String?
        get() = onboardingFlowFragment?.avatar

    val initialName: Deferred<String>?
        get() = onboardingFlowFragment?.initialName
}
