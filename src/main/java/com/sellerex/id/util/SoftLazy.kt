package com.sellerex.id.util

import java.lang.ref.SoftReference

/**
 * Not synchronized: concurrent first access may run fetch more than once.
 */
internal class SoftLazy<out T: Any>(val fetch: ()->T) {
    private var _value: SoftReference<T>? = null

    // Fetches again whenever the softly referenced value has been collected.
    val value: T
        get() = _value?.get() ?: fetch().also { _value = SoftReference(it) }
}
