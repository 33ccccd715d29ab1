/*
 * Awaits the deferred and hands any Exception it throws to the callback instead of rethrowing;
 * success returns nothing.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class FailCoroutine(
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
