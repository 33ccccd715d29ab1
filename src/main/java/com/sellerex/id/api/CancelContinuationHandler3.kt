/*
 * Passes a received CancellationException on to the stored Deferred as its cancel cause, so the
 * JSON computation it holds ends too.
 */
package com.sellerex.id.api

import java.util.concurrent.CancellationException
import org.json.JSONObject
import kotlinx.coroutines.Deferred as Promise

class CancelContinuationHandler3(private val promise: Promise<out JSONObject>) : (CancellationException) -> Unit {
    override fun invoke(p0: CancellationException) {
        promise.cancel(p0)
    }
}
