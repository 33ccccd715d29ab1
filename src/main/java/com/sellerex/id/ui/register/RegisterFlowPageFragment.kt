/*
 * Gives register-flow pages acceptMarketing and email properties that hold no value themselves.
 * Both forward to the parent RegisterFlowFragment, so outside one, writes are dropped and reads
 * give false or null.
 */
package com.sellerex.id.ui.register

import com.sellerex.id.ui.FlowPageFragment

internal abstract class RegisterFlowPageFragment : FlowPageFragment() {
    open val registerFlowFragment: RegisterFlowFragment?
        get() = parentFragment as? RegisterFlowFragment

    var acceptMarketing: Boolean
        set(value) {
            registerFlowFragment?.acceptMarketing = value
        }
        get() = registerFlowFragment?.acceptMarketing ?: false
    var email: String?
        set(value) {
            registerFlowFragment?.email = value
        }
        get() = registerFlowFragment?.email
}
