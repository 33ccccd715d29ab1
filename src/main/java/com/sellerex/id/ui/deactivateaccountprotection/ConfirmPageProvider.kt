/*
 * Creates a new confirmation page fragment for the flow on each call.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import com.sellerex.id.ui.FlowPageFragment

internal object ConfirmPageProvider : () -> FlowPageFragment {
    override fun invoke() = DeactivateAccountProtectionConfirmPageFragment()
}
