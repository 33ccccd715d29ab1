/*
 * Awaits the deferred and returns its value; any Exception from it is passed through the mapper
 * and the mapper's result is thrown instead.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class ThenFailCoroutine<V>(
    private val mapper: (Exception) -> Exception,
    private val promise: Deferred<V>
) : suspend (CoroutineScope) -> V {
    override suspend fun invoke(scope: CoroutineScope): V {
        return try {
            promise.await()
        } catch (any: Exception) {
            throw mapper(any)
        }
    }
}
