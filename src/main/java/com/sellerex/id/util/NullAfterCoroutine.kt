/*
 * Awaits the deferred and returns its value unchanged; any exception from it propagates to the
 * caller.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class NullAfterCoroutine<V>(
    private val promise: Deferred<V>
) : suspend (CoroutineScope) -> V {
    override suspend fun invoke(scope: CoroutineScope): V {

        return promise.await()

    }
}
