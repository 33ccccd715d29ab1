/*
 * Forget-dialog confirm listener: hides the ID from shared state when the row has shared accounts,
 * forgets its local account if present, then tells the fragment to remove the row.
 */
package com.sellerex.id.ui.profileselector

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.ConfirmDialogFragment

class RemoveProfileRow(
    private val row: ProfileSelectorFragment.ProfileRow,
    private val fragment: ProfileSelectorFragment
) : (ConfirmDialogFragment) -> Unit {

    override operator fun invoke(it: ConfirmDialogFragment) {
        if (row.sharedAccounts.isNotEmpty()) {
            SupercellId.sharedServices.globalState.hideSharedAccount(row.scid)
        }
        if (row.localAccount != null) {
            SupercellId.forgetAccount(row.scid.scid, row.localAccount.email)
        }
        fragment.removeAccountRow(row.scid)
    }
}
