/*
 * Reports a session token failure as a null token plus the API error code, or "generic" for other
 * exceptions, if the account has not changed.
 */
package com.sellerex.id

import com.sellerex.id.api.ApiError

internal class SessionTokenErrorHandler(private val expectedScidToken: String?) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.getSessionTokenResult(
                null,
                (error as? ApiError)?.error ?: "generic"
            )
        }
    }
}
