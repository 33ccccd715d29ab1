/*
 * Function object that runs the fragment's no-accounts check when invoked.
 */
package com.sellerex.id.ui.profileselector

object CheckNoSavedAccounts : (ProfileSelectorFragment) -> Unit {
    override operator fun invoke(target: ProfileSelectorFragment) {
        target.checkIfNoSavedOrSharedAccounts()
    }
}
