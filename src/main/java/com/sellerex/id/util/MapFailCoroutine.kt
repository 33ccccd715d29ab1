package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class MapFailCoroutine(
    private val mapper: (Exception) -> Any?,
    private val promise: Deferred<*>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return try {
            promise.await()
        } catch (any: Exception) {
            // A failure becomes an ordinary result, so callers cannot tell mapped values from
            // successes.
            mapper(any)
        }
    }
}
