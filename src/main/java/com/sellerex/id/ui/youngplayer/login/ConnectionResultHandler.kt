/*
 * Routes a successful login-confirm result to the fragment: a Load connection loads the account by
 * its scid, while a Bind connection first binds with its bind token.
 */
package com.sellerex.id.ui.youngplayer.login

import com.sellerex.id.model.IdSystemConnection

internal object ConnectionResultHandler : (YoungPlayerLoginConfirmPageFragment, IdSystemConnection) -> Unit {

    override fun invoke(loginConfirmPageFragment: YoungPlayerLoginConfirmPageFragment, connection: IdSystemConnection) {
        when(connection) {
            is IdSystemConnection.Load -> loginConfirmPageFragment.loadAccount(connection.scid)
            is IdSystemConnection.Bind -> loginConfirmPageFragment.bindAccount(connection.bindToken, connection.scid)
        }
    }
}
