/*
 * Awaits the deferred and returns its value, or, if awaiting throws an Exception, returns the
 * mapper's replacement value of the same type.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class MapFailCoroutine<V>(
    private val mapper: (Exception) -> V,
    private val promise: Deferred<V>
) : suspend (CoroutineScope) -> V {
    override suspend fun invoke(scope: CoroutineScope): V {
        return try {
            promise.await()
        } catch (any: Exception) {
            mapper(any)
        }
    }
}
