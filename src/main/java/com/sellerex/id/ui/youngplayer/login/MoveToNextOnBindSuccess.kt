/*
 * On bind success, ignores the result string and advances the login flow if one is attached.
 */
package com.sellerex.id.ui.youngplayer.login

internal object MoveToNextOnBindSuccess: (YoungPlayerLoginConfirmPageFragment, String) -> Unit {
    override fun invoke(loginConfirmPageFragment: YoungPlayerLoginConfirmPageFragment, result: String) {
        loginConfirmPageFragment.loginFlowFragment?.moveToNext()
    }
}
