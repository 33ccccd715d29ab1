package com.sellerex.id.util

import c7.k0_2
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

internal class PromiseCache<T>(val fetch: (String) -> k0_2<T>) {
    /**
     * Soft references let the GC drop cached promises under memory pressure; a cleared entry is
     * fetched again.
     */
    private val internalCache = ConcurrentHashMap<String, SoftReference<k0_2<T>>>()

    fun clear() {
        internalCache.clear()
    }

    fun get(key: String): k0_2<T> {
        var promise = internalCache[key]?.get()

        // Check and store are not atomic, so two threads can both fetch the same key and the later
        // store wins.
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
