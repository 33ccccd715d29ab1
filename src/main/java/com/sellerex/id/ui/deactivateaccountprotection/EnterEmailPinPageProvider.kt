/*
 * Creates a new email pin entry page fragment on each call.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import com.sellerex.id.ui.FlowPageFragment

internal object EnterEmailPinPageProvider : () -> FlowPageFragment {
    override fun invoke() = DeactivateAccountProtectionEnterEmailPinPageFragment()
}
