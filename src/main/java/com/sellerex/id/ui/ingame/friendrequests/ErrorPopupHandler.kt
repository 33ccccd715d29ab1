/*
 * Shows the exception as an error popup on the fragment's main activity; confirmInvite uses it for
 * failed accepts.
 */
package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.id.ui.getMainActivity

internal object ErrorPopupHandler : Function2<IngameFriendRequestsFragment, Exception, Unit> {
    override fun invoke(fragment: IngameFriendRequestsFragment, e: Exception) {
        getMainActivity(fragment)?.showErrorMessagePopup(e)
    }
}
