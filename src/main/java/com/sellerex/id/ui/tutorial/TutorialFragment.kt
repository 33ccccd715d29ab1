package com.sellerex.id.ui.tutorial

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment

internal fun completeTutorial(activity: MainActivity) {
    SupercellId.setTutorialComplete()
    // Only a lone tutorial screen with no signed-in account is replaced; otherwise the tutorial
    // was pushed on top of something and back returns there.
    if (activity.backStackSize == 1 && SupercellId.sharedServices.currentAccount == null) {
        // Existing shared accounts lead to profile selection rather than a fresh sign-in.
        if (SupercellId.sharedServices.sharedAccounts.isNotEmpty())
            activity.resetTo(ProfileSelectorFragment.BackStackEntry())
        else
            activity.resetTo(AuthenticationFragment.BackStackEntry())
    } else {
        activity.backAction()
    }
}
