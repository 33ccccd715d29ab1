/*
 * Callback for the cached-profile lookup: it builds rows from the cached map only while the
 * fragment holds no ProfileRow or NotBoundProfileRow, so a late cached answer cannot replace rows
 * already built.
 */
package com.sellerex.id.ui.profileselector

import com.sellerex.id.IdAccount
import com.sellerex.id.api.SharedProfile
import com.sellerex.id.model.AccountId

class SuccessUpdateRows(
    private val accounts: List<IdAccount>,
    private val sharedAccounts: List<IdAccount>
) : (ProfileSelectorFragment, Map<AccountId, SharedProfile>) -> Unit {

    override operator fun invoke(target: ProfileSelectorFragment, sharedAccountsMap: Map<AccountId, SharedProfile>) {
        val hasProfileRows = target.rows?.any {
            it is ProfileSelectorFragment.ProfileRow || it is ProfileSelectorFragment.NotBoundProfileRow
        } == true

        if (!hasProfileRows) {
            target.updateRows(accounts, sharedAccounts, sharedAccountsMap)
        }
    }

}
