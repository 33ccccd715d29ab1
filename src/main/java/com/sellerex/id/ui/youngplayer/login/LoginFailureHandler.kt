/*
 * Shows a failed login check's exception in the main activity's error popup; the PIN page is held
 * weakly and skipped if gone.
 */
package com.sellerex.id.ui.youngplayer.login

import com.sellerex.id.ui.mainActivity

import java.lang.ref.WeakReference

internal class LoginFailureHandler(private val reference: WeakReference<YoungPlayerLoginEnterPinPageFragment>) :
    (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        reference.get()?.mainActivity?.showErrorMessagePopup(exception)
    }
}
