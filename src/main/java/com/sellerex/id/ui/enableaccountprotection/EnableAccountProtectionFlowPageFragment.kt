package com.sellerex.id.ui.enableaccountprotection

import com.sellerex.id.IdEnableAccountProtectionDetails
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.FlowPageFragment

/**
 * Base for pages of the enable-account-protection flow. State is read from and written to the
 * parent flow fragment.
 */
internal abstract class EnableAccountProtectionFlowPageFragment : FlowPageFragment() {

    val flowFragment: EnableAccountProtectionFlowFragment?
        get() = parentFragment as? EnableAccountProtectionFlowFragment

    /**
     * Shortcut to get enable account protection details from flow fragment
     */
    var details: IdEnableAccountProtectionDetails?
        get() = flowFragment?.details

        set(value) = value?.let {
            // Assigning null is ignored and never clears the flow's details. The write is also
            // skipped when there is no parent flow fragment.
            flowFragment?.details = value
            if (value.emailState != null) {
                // details with a pending email state are kept as the pending modification
                SupercellId.setPendingAccountProtectionModification(value)
            }
        } ?: Unit

}
