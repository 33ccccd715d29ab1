/*
 * Packages a deferred call that forwards one fixed key and value to the cache's receivers.
 */
package com.sellerex.id.util

class CallReceiversTask<T : Any>(
    private val cache: VariantCache<T>,
    private val key: String,
    private val value: T,
) : () -> Unit {
    override fun invoke() {
        cache.callReceivers(key, value)
    }
}
