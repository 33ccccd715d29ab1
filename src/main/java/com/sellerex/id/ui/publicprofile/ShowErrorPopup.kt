/*
 * Reports an exception through the main activity's error popup, and does nothing when no main
 * activity is returned.
 */
package com.sellerex.id.ui.publicprofile

import com.sellerex.id.ui.getMainActivity

object ShowErrorPopup : (GamesFragment, Exception) -> Unit {
    override fun invoke(fragment: GamesFragment, exception: Exception) {
        fragment.getMainActivity()?.showErrorMessagePopup(exception)
    }
}
