/*
 * Delivers only the result of the newest of several async requests, so answers from older requests
 * that finish late are dropped.
 */
package com.sellerex.id.util

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

internal class SwitchMapper<in V : Any>(val onSuccess: (V) -> Unit, val onFail: (Exception) -> Unit) {
    private var latest: Deferred<V>? = null

    /**
     * The wrapped request becomes the latest at once, so a newer call made during the delay
     * supersedes it.
     */
    fun delayedNext(delayMillis: Long, block: () -> Deferred<V>) =
            next(GlobalScope.async { delay(delayMillis); block().await() })

    // Only the most recent promise may deliver its result or failure.
    fun next(promise: Deferred<V>) {
        latest = promise
        promise.subscribeUiWith(this, {
            if (latest == promise) onSuccess(it)
        }, {
            if (latest == promise) onFail(it)
        })
    }
}
