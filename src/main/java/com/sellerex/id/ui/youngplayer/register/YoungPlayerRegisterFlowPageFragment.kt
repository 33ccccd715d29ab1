/*
 * Gives the registration pages an email property that reads and writes the parent flow fragment's
 * email; it reads null and drops writes when the parent is another type.
 */
package com.sellerex.id.ui.youngplayer.register

import com.sellerex.id.ui.FlowPageFragment

internal abstract class YoungPlayerRegisterFlowPageFragment : FlowPageFragment() {
    open val registerFlowFragment: YoungPlayerRegisterFlowFragment?
        get() = parentFragment as? YoungPlayerRegisterFlowFragment

    var email: String?
        get() = registerFlowFragment?.email
        set(value) {
            registerFlowFragment?.email = value
        }
}
