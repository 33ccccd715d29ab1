/*
 * Lets each login page read and write state kept on its parent LoginFlowFragment: the login
 * details, pin, connected system and bound flag. Every property looks up the parent on each
 * access. Without such a parent, getters return null, an empty string or false, and setters do
 * nothing.
 */
package com.sellerex.id.ui.login

import com.sellerex.id.IdLoginDetails
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.FlowPageFragment

internal abstract class LoginFlowPageFragment : FlowPageFragment() {
    open val loginFlowFragment: LoginFlowFragment?
        get() = parentFragment as? LoginFlowFragment

    val forcedLogin: Boolean
        get() = loginFlowFragment?.forcedLogin ?: false

    var email: String?
        get() = loginFlowFragment?.loginDetails?.email
        set(value) {
            // The details are replaced with a copy, not changed in place. If no details exist yet,
            // the new email is dropped, and the same holds for remember below.
            loginFlowFragment?.loginDetails?.also { loginDetails ->
                loginFlowFragment?.loginDetails = loginDetails.copy(email = value)
            }
        }

    var pin: String
        get() = loginFlowFragment?.pin ?: ""
        set(value) {
            loginFlowFragment?.also { it.pin = value }
        }

    var remember: Boolean
        get() = loginFlowFragment?.loginDetails?.remember ?: false
        set(value) {
            loginFlowFragment?.loginDetails?.also { loginDetails ->
                loginFlowFragment?.loginDetails = loginDetails.copy(remember = value)
            }
        }

    var system: IdConnectedSystem?
        get() = loginFlowFragment?.system
        set(value) {
            loginFlowFragment?.also { it.system = value }
        }

    var bound: Boolean
        get() = loginFlowFragment?.bound ?: false
        set(value) {
            loginFlowFragment?.also { it.bound = value }
        }
}
