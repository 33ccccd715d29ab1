/*
 * Lets each page of the deactivation flow read and write the details held by its parent flow
 * fragment. Writing details with an e-mail state also records them as the pending deactivation.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import androidx.fragment.app.Fragment

import com.sellerex.id.IdDeactivateAccountProtectionDetails
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.FlowPageFragment

internal abstract class DeactivateAccountProtectionFlowPageFragment : FlowPageFragment() {
    val flowFragment
        get() = parentFragment as? DeactivateAccountProtectionFlowFragment

    var details: IdDeactivateAccountProtectionDetails?
        get() = flowFragment?.details
        set(value) {
            // A null value never clears the parent's details; it is ignored.
            if (value != null) {
                flowFragment?.details = value
            }

            if (value?.emailState != null) {
                SupercellId.setPendingAccountProtectionDeactivate(value)
            }
        }
}
