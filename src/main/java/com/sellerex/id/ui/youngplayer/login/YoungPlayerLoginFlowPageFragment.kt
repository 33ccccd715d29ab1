/*
 * Base for the login pages that exposes the parent flow fragment's shared state as properties, so
 * every page reads and writes one copy. When the parent is not a YoungPlayerLoginFlowFragment, the
 * getters return null, false or an empty string and the setters do nothing.
 */
package com.sellerex.id.ui.youngplayer.login

import com.sellerex.id.ui.FlowPageFragment

internal abstract class YoungPlayerLoginFlowPageFragment : FlowPageFragment() {

    open val loginFlowFragment get() = parentFragment as? YoungPlayerLoginFlowFragment

    var system
        get() = loginFlowFragment?.system
        set(value) {
            loginFlowFragment?.system = value
        }

    var email
        get() = loginFlowFragment?.loginDetails?.email
        set(value) {
            // The details are replaced by a copy with only this field changed, and that copy is
            // what the parent saves in onSaveInstanceState.
            loginFlowFragment?.loginDetails?.let {
                loginFlowFragment?.loginDetails = it.copy(email = value)
            }
        }

    var remember
        get() = loginFlowFragment?.loginDetails?.remember ?: false
        set(value) {
            loginFlowFragment?.loginDetails?.let {
                loginFlowFragment?.loginDetails = it.copy(remember = value)
            }
        }

    /**
     * This returns an empty string while no PIN is stored.
     */
    var pin
        get() = loginFlowFragment?.pin ?: ""
        set(value) {
            loginFlowFragment?.pin = value
        }

    var bound
        get() = loginFlowFragment?.bound ?: false
        set(value) {
            loginFlowFragment?.bound = value
        }

    val forcedLogin
        get() = loginFlowFragment?.forcedLogin ?: false
}
