/*
 * Caches values by string key behind soft references and loads misses through the supplied fetch
 * function. A hit is handed to the callback at once. On a miss the callback is queued under its
 * key, and only the first waiter starts a fetch, so overlapping requests share one load. When the
 * value arrives, FetchCallback stores it and, through runInMainThread, callReceivers runs the
 * queued callbacks and drops the queue.
 */
package com.sellerex.id.util

import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class VariantCache<T : Any>(private val fetch: (String, (T) -> Unit) -> Unit) {
    private val internalCache = ConcurrentHashMap<String, SoftReference<T>>()
    private val receivers = mutableMapOf<String, MutableList<(T) -> Unit>>()

    // Stores the fetched value and notifies the waiting receivers on the main thread.
    private inner class FetchCallback(
            private val cacheRef: WeakReference<ConcurrentHashMap<String, SoftReference<T>>>,
            private val key: String,
            private val cache: VariantCache<T>) : (T) -> Unit {
        override fun invoke(t: T) {
            cacheRef.get()?.put(key, SoftReference(t))
            runInMainThread { cache.callReceivers(key, t) }
        }
    }

    fun clear() {
        internalCache.clear()
    }

    fun get(key: String, callback: (T) -> Unit) {
        // The soft reference may have been cleared by the garbage collector, which yields null and
        // is treated as a miss.
        val it = internalCache[key]?.get()
        if (it != null) {
            callback.invoke(it)
        } else {
            synchronized(receivers) {
                if (receivers.containsKey(key)) {
                    receivers[key]?.add(callback)
                } else {
                    receivers[key] = mutableListOf(callback)
                    fetch.invoke(key, FetchCallback(WeakReference(internalCache), key, this))
                }
            }
        }
    }


    internal fun callReceivers(key: String, t: T) {
        synchronized(receivers) {
            receivers[key]?.forEach { it.invoke(t) }
            // Removing the entry means a later miss starts a new fetch instead of joining a
            // finished one.
            receivers.remove(key)
        }
    }

}
