package com.sellerex.id

import com.sellerex.id.model.IdSystemConnection
import kotlinx.coroutines.CompletableDeferred

/**
 * Returns the bind result only while the configured game account token still matches the one
 * captured at request time.
 */
internal class GuestAccountBindHandler(private val expectedGameAccountToken: String) : (IdSystemConnection.Bind) -> Any? {
    override fun invoke(result: IdSystemConnection.Bind): Any? {
        if (expectedGameAccountToken == SupercellId.sharedServices.configuration.gameAccountToken) {
            return SupercellId.bindAccount(result.bindToken, result.scid, null, false)
        } else {
            // A switched game account yields an already-failed deferred instead of binding the new
            // account.
            val e = Exception("Game account changed")
            val deferred = CompletableDeferred<Unit>()
            deferred.completeExceptionally(e)
            return deferred
        }
    }
}
