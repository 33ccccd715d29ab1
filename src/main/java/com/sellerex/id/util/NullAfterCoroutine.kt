package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class NullAfterCoroutine(
    private val promise: Deferred<*>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {

        // Returns the awaited value unchanged; failures propagate to the caller.
        return promise.await()

    }
}
