/*
 * Runs the block only when every element is non-null, otherwise returns null; a null result from
 * the block also yields null.
 */
package com.sellerex.id.util

internal inline fun <T1, T2, R> Pair<T1?, T2?>.letAllNotNull(block: (T1, T2) -> R): R? {
    return first?.let { t1 -> second?.let { t2 ->
        block(t1, t2)
    } }
}

internal inline fun <T1, T2, T3, R> Triple<T1?, T2?, T3?>.letAllNotNull(block: (T1, T2, T3) -> R): R? {
    return first?.let { t1 -> second?.let { t2 -> third?.let { t3 ->
        block(t1, t2, t3)
    } } }
}
