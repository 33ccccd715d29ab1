/*
 * Hands a new session token to the delegate with a null error, unless the current account has
 * changed since the request.
 */
package com.sellerex.id

internal class SessionTokenHandler(private val expectedScidToken: String?) : (String) -> Unit {
    override fun invoke(sessionToken: String) {
        if (expectedScidToken == SupercellId.sharedServices.currentAccount?.scidToken) {
            SupercellId.delegate?.getSessionTokenResult(sessionToken, null)
        }
    }
}
