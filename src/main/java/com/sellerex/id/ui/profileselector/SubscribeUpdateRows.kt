package com.sellerex.id.ui.profileselector

import com.sellerex.id.IdAccount

class SubscribeUpdateRows(
    private val accounts: List<IdAccount>,
    private val sharedAccounts: List<IdAccount>
) : (ProfileSelectorFragment, Map<String, SharedAccountEntry>) -> Unit {

    override operator fun invoke(target: ProfileSelectorFragment, sharedAccountsMap: Map<String, SharedAccountEntry>) {
        // Unlike SuccessUpdateRows, this always rebuilds the rows, even if profile rows are
        // already shown.
        target.updateRows(accounts, sharedAccounts, sharedAccountsMap)
    }
}
