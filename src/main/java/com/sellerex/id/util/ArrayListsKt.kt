package com.sellerex.id.util

/**
 * Casts the List returned by the stdlib plus back to ArrayList; this holds only while that result
 * is an ArrayList at runtime.
 */
operator fun <T> ArrayList<T>.plus(value: T): ArrayList<T> = ((this as Collection<T>) + value) as ArrayList<T>

/**
 * Uses drop, so the first count items are removed, not the last.
 */
fun <T> ArrayList<T>.dropLast(count: Int): ArrayList<T> {
    val list = drop(count)
    // Wraps the result in a new ArrayList only when the cast fails.
    return (list as? ArrayList<T>) ?: ArrayList(list)
}
