/*
 * Shows any pin verification failure. Only the "disable_account_protection_expired" API error also
 * clears the pending deactivation and goes back; other errors leave the page open to retry.
 */
package com.sellerex.id.ui.deactivateaccountprotection

import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.ui.mainActivity

internal object EmailPinErrorHandler : (DeactivateAccountProtectionEnterEmailPinPageFragment, Exception) -> Unit {
    override fun invoke(self: DeactivateAccountProtectionEnterEmailPinPageFragment, exception: Exception) {
        self.mainActivity?.showErrorMessagePopup(exception)
        if (exception is ApiError && exception.error == "disable_account_protection_expired") {
            SupercellId.clearPendingAccountProtectionDeactivate()
            self.mainActivity?.backAction()
        }
    }
}
