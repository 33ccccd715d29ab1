/*
 * Shows the exception in an error popup through the fragment's mainActivity, doing nothing when it
 * is null.
 */
package com.sellerex.id.ui.messages

import com.sellerex.id.ui.mainActivity

object ErrorPopupHandler1 : (MessagesTabFriendsFragment, Exception) -> Unit {
    override fun invoke(fragment: MessagesTabFriendsFragment, e: Exception) {
        fragment.mainActivity?.showErrorMessagePopup(e)
    }
}
