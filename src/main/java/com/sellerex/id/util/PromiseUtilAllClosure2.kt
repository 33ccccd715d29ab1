package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class PromiseUtilAllClosure2<T>(
    private val promises: Collection<Deferred<T>?>
) : suspend (CoroutineScope) -> List<T> {
    // Awaits every promise in order and collects the results
    override suspend fun invoke(scope: CoroutineScope): List<T> =
        mutableListOf<T>().apply {
            // Order follows the collection's iteration order; an empty collection yields an empty
            // list. Null entries (no promise) are skipped.
            promises.forEach { if (it != null) add(it.await()) }
        }
}
