/*
 * Shares one CompletableDeferred per key and app pair, so a caller can wait on a result that
 * another caller later supplies. Entries are held through SoftReference, so a deferred that
 * nothing else references can be collected; after that, a lookup makes a new one and a resolve
 * does nothing.
 */
package com.sellerex.id

import kotlinx.coroutines.CompletableDeferred
import com.sellerex.id.util.deferred
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

internal object DeferredCache {
    private val deferredCache = ConcurrentHashMap<String, ConcurrentHashMap<String, SoftReference<CompletableDeferred<String>>>>()

    fun clear(key: String) {
        deferredCache.remove(key)?.clear()
    }

    fun getDeferredPromise(key: String, app: String): CompletableDeferred<String> {
        // The inner map is created atomically, so concurrent callers for the same key share one map.
        val appAccountCache = deferredCache.computeIfAbsent(key) {
            ConcurrentHashMap<String, SoftReference<CompletableDeferred<String>>>()
        }
        val oldRef = appAccountCache[app]?.get()
        return oldRef ?: deferred<String>().also {
            appAccountCache[app] = SoftReference(it)
        }
    }

    fun resolve(key: String, app: String, result: String) {
        // When the key, the app or the collected referent is missing, nothing happens and the
        // result is dropped, and complete on an already completed deferred changes nothing.
        deferredCache[key]?.get(app)?.get()?.complete(result)
    }
}
