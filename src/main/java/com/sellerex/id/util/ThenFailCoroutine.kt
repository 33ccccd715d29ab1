package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class ThenFailCoroutine(
    private val mapper: (Exception) -> Exception,
    private val promise: Deferred<*>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return try {
            promise.await()
        } catch (any: Exception) {
            // Rethrows the mapped exception, letting callers translate failure types while keeping
            // successes.
            throw mapper(any)
        }
    }
}
