/*
 * Forwards a cancellation to the wrapped Deferred, passing the received exception as the cause, so
 * the pending JSON result stops as well.
 */
package com.sellerex.id.api

import java.util.concurrent.CancellationException
import org.json.JSONObject
import kotlinx.coroutines.Deferred as Promise

class CancelContinuationHandler(private val promise: Promise<out JSONObject>) : (CancellationException) -> Unit {
    override fun invoke(p0: CancellationException) {
        promise.cancel(p0)
    }
}
