/*
 * When invoked, cancels the held Deferred with the given CancellationException as its cause, so
 * the pending JSON work is cancelled too.
 */
package com.sellerex.id.api

import java.util.concurrent.CancellationException
import org.json.JSONObject
import kotlinx.coroutines.Deferred as Promise

class CancelContinuationHandler2(private val promise: Promise<out JSONObject>) : (CancellationException) -> Unit {
    override fun invoke(p0: CancellationException) {
        promise.cancel(p0)
    }
}
