/*
 * Creates a new intro page fragment for the flow on each call.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import com.sellerex.id.ui.FlowPageFragment

internal object IntroPageProvider : () -> FlowPageFragment {
    override fun invoke() = DeactivateAccountProtectionIntroPageFragment()
}
