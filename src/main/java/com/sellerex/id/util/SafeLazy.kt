/*
 * Computes a value once, on first access under a lock, and caches it. The unlocked fast path reads
 * the volatile field, so only the first callers contend. The initializer is dropped after it
 * succeeds.
 */
package com.sellerex.id.util

import java.io.Serializable
import resources.UninitializedValue
import resources.logError

/**
 * A synchronized lazy value. A failed initialization is logged, yields null and is retried on the next access.
 */
class SafeLazy<T>(initializer: () -> T, lock: Any? = null) : Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UninitializedValue.VALUE
    /**
     * Synchronizes on the supplied object, or on this instance when none is given.
     */
    private val lock = lock ?: this

    val value: T
        get() {
            if (_value !== UninitializedValue.VALUE)
                return _value as T
            return synchronized(lock) {
                // Checked again inside the lock so that a thread that waited while another
                // initialized returns the stored value instead of running the initializer a second
                // time.
                if (_value === UninitializedValue.VALUE) {
                    try {
                        val typedValue = initializer!!()
                        _value = typedValue
                        initializer = null
                        typedValue
                    } catch (e: Exception) {
                        logError("SafeLazy", "Failed to initialize", e)
                        null
                    }
                } else {
                    _value
                }
            } as T
        }

    fun isInitialized(): Boolean = _value !== UninitializedValue.VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
