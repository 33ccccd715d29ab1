/*
 * Logout-dialog confirm listener that first hides the account from the shared global state, then
 * calls forgetAccount with its supercellId and email.
 */
package com.sellerex.id.ui.profileselector

import com.sellerex.id.IdAccount
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.LogoutConfirmDialogFragment

class ForgetLocalAccount(
    private val account: IdAccount
) : (LogoutConfirmDialogFragment) -> Unit {

    override operator fun invoke(it: LogoutConfirmDialogFragment) {
        SupercellId.sharedServices.globalState.hideSharedAccount(account.accountId)
        SupercellId.forgetAccount(account.supercellId, account.email)
    }

}
