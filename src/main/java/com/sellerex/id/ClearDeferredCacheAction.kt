/*
 * Callable action that passes its stored key to DeferredCache.clear each time it is invoked.
 */
package com.sellerex.id

internal class ClearDeferredCacheAction(private val cacheKey: String) : () -> Unit {
    override fun invoke() {
        DeferredCache.clear(cacheKey)
    }
}
