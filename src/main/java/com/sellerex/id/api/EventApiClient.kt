/*
 * Posts notification acknowledgements for events. Its game-account bearer fails every request when
 * the token is null or empty.
 */
package com.sellerex.id.api

import com.sellerex.id.util.then
import kotlinx.coroutines.Deferred
import org.json.JSONObject

internal open class EventApiClient(url: String, gameAccountToken: String?) :
    BaseApiClient(url + API_VERSION, BearerProvider.gameAccountToken(gameAccountToken)) {

    /**
     * The reply goes through handleResponseData only after the post completes.
     */
    fun setAcknowledged(event: String, token: String): Deferred<JSONObject?> =
        post(
            "notification.ack",
            mapOf("event" to event, "token" to token)
        ).then(this::handleResponseData)

    /**
     * Uses the same bearer rule as the constructor, so later calls pick up the new URL and token.
     */
    fun update(url: String, gameAccountToken: String?) {
        updateInternal(url + API_VERSION, BearerProvider.gameAccountToken(gameAccountToken))
    }

    companion object {
        const val API_VERSION = ""
    }
}
