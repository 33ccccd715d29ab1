package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class PromiseUtilBothClosure(
    private val promise1: Deferred<*>,
    private val promise2: Deferred<*>
) : suspend (CoroutineScope) -> Pair<Any?, Any?> {
    /**
     * Second promise is awaited only after the first succeeds; a failure in either propagates.
     */
    override suspend fun invoke(scope: CoroutineScope): Pair<Any?, Any?> = Pair(
        promise1.await(),
        promise2.await()
    )
}
