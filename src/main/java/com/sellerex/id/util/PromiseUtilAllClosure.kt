package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class PromiseUtilAllClosure(
    private val promises: Array<Deferred<*>>
) : suspend (CoroutineScope) -> List<Any?> {
    // Awaits every promise in order and collects the results
    override suspend fun invoke(scope: CoroutineScope): List<Any?> =
        mutableListOf<Any?>().apply {
            // Awaits sequentially, so the first failing promise throws and later results are never
            // collected.
            promises.forEach { add(it.await()) }
        }
}
