/*
 * Reports a failed login confirm in the main activity's error popup, and does nothing when no main
 * activity is found.
 */
package com.sellerex.id.ui.youngplayer.login

import com.sellerex.id.ui.getMainActivity

internal object ShowLoginErrorPopup : (YoungPlayerLoginConfirmPageFragment, Exception) -> Unit {
    override fun invoke(loginConfirmPageFragment: YoungPlayerLoginConfirmPageFragment, e: Exception) {
        getMainActivity(loginConfirmPageFragment)?.showErrorMessagePopup(e)
    }

}
