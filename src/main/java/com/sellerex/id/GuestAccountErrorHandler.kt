/*
 * Reports a guest-account failure to the delegate as the API error code, or "generic" for any
 * other exception.
 */
package com.sellerex.id

import com.sellerex.id.api.ApiError

internal class GuestAccountErrorHandler(private val expectedGameAccountToken: String) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        if (expectedGameAccountToken == SupercellId.sharedServices.configuration.gameAccountToken) {
            // An app_acc_already_bound error first presents the forced login view on the
            // presenting activity, if there is one, and then the delegate is told as usual.
            if (error is ApiError && error.error == "app_acc_already_bound") {
                SupercellId.getPresentingActivity()?.let { SupercellId.present(it, PresentationInfo.Login.forcedView, null) }
            }
            SupercellId.delegate?.acquireGuestAccountResult(
                (error as? ApiError)?.error ?: "generic"
            )
        }
    }
}
