/*
 * Turns a bind result into the deferred outcome of binding the account with the result's bind
 * token and scid.
 */
package com.sellerex.id

import com.sellerex.id.model.IdSystemConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal class GuestAccountBindHandler(private val expectedGameAccountToken: String) : (IdSystemConnection.Bind) -> Deferred<String> {
    override fun invoke(result: IdSystemConnection.Bind): Deferred<String> {
        // Binding happens only while the configured game account token still equals the one
        // captured at construction.
        if (expectedGameAccountToken == SupercellId.sharedServices.configuration.gameAccountToken) {
            return SupercellId.bindAccount(result.bindToken, result.scid, null, false)
        } else {
            // Otherwise an already-failed deferred is returned, so callers that await it get this
            // exception instead of a binding for a different game account.
            val e = Exception("Game account changed")
            val deferred = CompletableDeferred<String>()
            deferred.completeExceptionally(e)
            return deferred
        }
    }
}
