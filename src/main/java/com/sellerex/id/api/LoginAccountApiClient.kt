/*
 * Posts to the versioned guest-account endpoint with a bearer built from the login account token.
 * The handled response data becomes an IdSystemConnection.Bind.
 */
package com.sellerex.id.api

import com.sellerex.id.model.IdSystemConnection
import com.sellerex.id.util.mapOfValueNotNull
import com.sellerex.id.util.then

internal open class LoginAccountApiClient(url: String, loginAccountToken: String?)
    : BaseApiClient("$url/$API_VERSION", BearerProvider.gameAccountToken(loginAccountToken)) {

    /**
     * The parameter is named sessionToken, yet it is wrapped as a game account token, as in the
     * constructor.
     */
    fun update(url: String, sessionToken: String?) = updateInternal("$url/$API_VERSION",
            BearerProvider.gameAccountToken(sessionToken))

    /**
     * The value is "true" only for young players; otherwise null is passed to mapOfValueNotNull.
     */
    fun acquireGuestAccount(youngPlayer: Boolean) = post("guestAccount.acquire",
            mapOfValueNotNull("youngPlayer" to (if (youngPlayer) "true" else null))
    ).then(::handleResponseData).then { IdSystemConnection.Bind(it) }

    companion object {
        internal const val API_VERSION = "v2"
    }
}
