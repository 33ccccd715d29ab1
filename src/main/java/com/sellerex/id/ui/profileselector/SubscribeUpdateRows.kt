/*
 * Callback for the shared-profile request: it keeps the account lists captured when loading began
 * and rebuilds the fragment's rows from each profile map it is given, unconditionally.
 */
package com.sellerex.id.ui.profileselector

import com.sellerex.id.IdAccount
import com.sellerex.id.api.SharedProfile
import com.sellerex.id.model.AccountId

class SubscribeUpdateRows(
    private val accounts: List<IdAccount>,
    private val sharedAccounts: List<IdAccount>
) : (ProfileSelectorFragment, Map<AccountId, SharedProfile>) -> Unit {

    override operator fun invoke(target: ProfileSelectorFragment, sharedAccountsMap: Map<AccountId, SharedProfile>) {
        target.updateRows(accounts, sharedAccounts, sharedAccountsMap)
    }
}
