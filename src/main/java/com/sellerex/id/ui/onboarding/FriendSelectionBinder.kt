/*
 * Keeps a friend row's checkbox in step with the fragment's selected set, refreshing it on each
 * observed change without reading either argument.
 */
package com.sellerex.id.ui.onboarding

import android.view.View
import com.sellerex.id.R
import com.sellerex.id.util.Row
import com.sellerex.id.view.Checkbox
import java.util.Observable

class FriendSelectionBinder(
    private val view: View,
    private val adapter: OnboardingInviteFriendsPageFragment.FriendsAdapter,
    private val row: Row
) : (Observable?, Any?) -> Unit {
    override fun invoke(observable: Observable?, any: Any?) {
        // These casts assume invite-friends types for the adapter's fragment and the row; any
        // other type throws.
        view.findViewById<Checkbox>(R.id.select_friend).isChecked =
            (adapter.fragment as OnboardingInviteFriendsPageFragment).selectedFriends
                .contains((row as OnboardingInviteFriendsPageFragment.FriendRow).appAccount)
    }
}
