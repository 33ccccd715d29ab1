/*
 * Gives each change-email page access to the details and pin stored on the parent
 * ChangeEmailFlowFragment, so pages share one copy that the parent saves.
 */
package com.sellerex.id.ui.changeemail

import com.sellerex.id.IdChangeEmailDetails
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.FlowPageFragment

abstract class ChangeEmailFlowPageFragment : FlowPageFragment() {
    val changeEmailFlowFragment get() = parentFragment as? ChangeEmailFlowFragment
    var changeEmailDetails: IdChangeEmailDetails?
        get() = changeEmailFlowFragment?.changeEmailDetails
        set(value) {
            // Null is ignored; otherwise the details go to setPendingEmailChange and then to the
            // parent.
            value?.let {
                SupercellId.setPendingEmailChange(it)
                changeEmailFlowFragment?.changeEmailDetails = it
            }
        }

    var pin: String
        get() = changeEmailFlowFragment?.pin.orEmpty()
        set(value) {
            changeEmailFlowFragment?.pin = value
        }
}
