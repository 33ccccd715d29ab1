/*
 * Awaits the deferred only for its outcome; any Exception goes to the callback and is not
 * rethrown, so the coroutine completes normally.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class FailUiCoroutine(
    private val callback: (Exception) -> Unit,
    private val promise: Deferred<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {

            promise.await()

        } catch (any: Exception) {

            callback(any)

        }
    }
}
