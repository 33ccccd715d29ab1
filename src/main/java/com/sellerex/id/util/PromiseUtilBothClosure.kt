/*
 * Awaits two deferreds one after the other and pairs their results; a failure in the first stops
 * before the second is awaited.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class PromiseUtilBothClosure<T1, T2>(
    private val promise1: Deferred<T1>,
    private val promise2: Deferred<T2>
) : suspend (CoroutineScope) -> Pair<T1, T2> {
    override suspend fun invoke(scope: CoroutineScope): Pair<T1, T2> = Pair(
        promise1.await(),
        promise2.await()
    )
}
