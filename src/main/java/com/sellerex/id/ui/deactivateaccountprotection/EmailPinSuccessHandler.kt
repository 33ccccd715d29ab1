/*
 * Stores the returned email authentication token in a copy of details, then moves the flow to its
 * next page.
 */
package com.sellerex.id.ui.deactivateaccountprotection

internal object EmailPinSuccessHandler : (DeactivateAccountProtectionEnterEmailPinPageFragment, String) -> Unit {
    override fun invoke(self: DeactivateAccountProtectionEnterEmailPinPageFragment, emailAuthenticationToken: String) {
        self.details = self.details?.copy(emailAuthenticationToken = emailAuthenticationToken)
        self.flowFragment?.moveToNext()
    }
}
