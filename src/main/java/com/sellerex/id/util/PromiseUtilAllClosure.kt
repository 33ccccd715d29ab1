package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class PromiseUtilAllClosure<T>(
    private val promises: Array<out Deferred<T>>
) : suspend (CoroutineScope) -> List<T> {
    // Awaits every promise in order and collects the results
    override suspend fun invoke(scope: CoroutineScope): List<T> =
        mutableListOf<T>().apply {
            // Awaits sequentially, so the first failing promise throws and later results are never
            // collected.
            promises.forEach { add(it.await()) }
        }
}
