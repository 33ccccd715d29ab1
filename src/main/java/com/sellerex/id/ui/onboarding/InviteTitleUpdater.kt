/*
 * Sets the invite-friends title for the given game name, but only if the fragment and its view
 * still exist.
 */
package com.sellerex.id.ui.onboarding

import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey
import java.lang.ref.WeakReference

class InviteTitleUpdater(private val ref: WeakReference<OnboardingInviteFriendsPageFragment>) : (String) -> Unit {
    override fun invoke(game: String) {
        ref.get()?.apply {
            view?.findViewById<TextView>(R.id.friends_title_view)
                ?.setTextKey("onboarding_invite_friends_title", "game" to game)
        }
    }
}
