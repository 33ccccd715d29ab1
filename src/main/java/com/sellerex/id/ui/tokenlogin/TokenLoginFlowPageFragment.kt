/*
 * Base for the token-login pages, giving them the parent flow's email, token, bound flag and
 * system; if the parent isn't a TokenLoginFlowFragment, it falls back to null, "" or false.
 */
package com.sellerex.id.ui.tokenlogin

import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.FlowPageFragment

abstract class TokenLoginFlowPageFragment : FlowPageFragment() {

    val email: String?
        get() = getLoginFlowFragment()?.email

    val scidToken: String
        get() = getLoginFlowFragment()?.scidToken ?: ""

    val bound: Boolean
        get() = getLoginFlowFragment()?.bound ?: false

    open fun getLoginFlowFragment(): TokenLoginFlowFragment?  {
        return parentFragment as? TokenLoginFlowFragment
    }

    val system: IdConnectedSystem?
        get() = getLoginFlowFragment()?.system
}
