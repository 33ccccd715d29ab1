/*
 * Reports successful guest-account acquisition to the delegate as a null error, unless the
 * configured game account token has changed since the request.
 */
package com.sellerex.id

internal class GuestAccountAcquireHandler(private val expectedGameAccountToken: String) : (String) -> Unit {
    override fun invoke(trustPayloadBase64: String) {
        if (expectedGameAccountToken == SupercellId.sharedServices.configuration.gameAccountToken) {
            SupercellId.delegate?.acquireGuestAccountResult(null)
        }
    }
}
