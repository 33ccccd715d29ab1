/*
 * Caches one Deferred per key behind soft references, so entries can be dropped under memory
 * pressure and refetched.
 */
package com.sellerex.id.util

import kotlinx.coroutines.Deferred
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

internal class PromiseCache<T>(val fetch: (String) -> Deferred<T>) {
    private val internalCache = ConcurrentHashMap<String, SoftReference<Deferred<T>>>()

    fun clear() {
        internalCache.clear()
    }

    fun get(key: String): Deferred<T> {
        // A collected reference reads as null, which triggers a fresh fetch.
        var promise = internalCache[key]?.get()

        if (promise == null) {
            promise = fetch(key)
            internalCache[key] = SoftReference(promise)
        }

        return promise
    }

    fun remove(key: String) {
        internalCache.remove(key)
    }
}
