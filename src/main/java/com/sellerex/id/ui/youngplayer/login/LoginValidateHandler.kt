/*
 * Handles a successful login validation for the PIN page. If the page is still alive, it copies
 * the PIN, the response's bound flag and its system onto the fragment and clears the pending
 * login. It then either moves the login flow forward or shows "binding_not_found".
 */
package com.sellerex.id.ui.youngplayer.login

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdLoginValidateResponse
import com.sellerex.id.ui.mainActivity

import java.lang.ref.WeakReference

internal class LoginValidateHandler(private val reference: WeakReference<YoungPlayerLoginEnterPinPageFragment>,private val pin: String) :
    (IdLoginValidateResponse) -> Unit {
    override fun invoke(response: IdLoginValidateResponse) {
        reference.get()?.apply {
            // The qualified name is needed because inside apply a bare pin resolves to the
            // fragment's own property.
            this.pin = this@LoginValidateHandler.pin
            this.bound = response.isBound
            this.system = response.system

            SupercellId.clearPendingLogin()
            // An error appears only when the account is unbound and the configuration holds no
            // game account token.
            if (!bound && !SupercellId.sharedServices.configuration.hasGameAccountToken) {
                mainActivity?.showErrorMessagePopup("binding_not_found")
            } else {
                loginFlowFragment?.moveToNext()
            }
        }
    }
}
