/*
 * Shows the exception as an error popup on the fragment's main activity, doing nothing when
 * getMainActivity returns null.
 */
package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.id.ui.getMainActivity

internal object ErrorPopupDisplay : Function2<IngameFriendRequestsFragment, Exception, Unit> {
    override fun invoke(fragment: IngameFriendRequestsFragment, e: Exception) {
        getMainActivity(fragment)?.showErrorMessagePopup(e)
    }
}
