/*
 * Orders friend rows by name with the given string comparator, treating a null name as an empty
 * string so it sorts as blank.
 */
package com.sellerex.id.ui.onboarding

import java.util.Comparator

class OnboardingInviteFriendsPageFragmentUpdateFriendsInlinedCompareByClosure<T>(private val comparator: Comparator<in String>) : Comparator<T?> {
    override fun compare(a: T?, b: T?): Int {
        return comparator.compare(
            (a as OnboardingInviteFriendsPageFragment.FriendRow).name ?: "",
            (b as OnboardingInviteFriendsPageFragment.FriendRow).name ?: ""
        )
    }
}
