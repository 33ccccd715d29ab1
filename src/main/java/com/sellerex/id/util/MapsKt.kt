package com.sellerex.id.util

/**
 * Like `[mapOf]` but ignores null pairs.
 */
fun <K, V> mapOfNotNull(vararg pairs: Pair<K, V>?): Map<K, V> {
    return pairs
            .filterNotNull()
            .toMap()
}

/**
 * Maps pairs of keys to optional values skipping values
 * that are null.
 *
 * @see mapOfNotNull
 */
fun <K, V> mapOfValueNotNull(vararg pairs: Pair<K, V?>): Map<K, V> {
    return pairs
            .mapNotNull { (k, v) ->
                v ?.let { k to v }
            }
            .toMap()
}

/**
 * Returns a new map containing all key-value pairs from the original map and
 * the optional given map, or the original map unchanged if the optional map
 * is a null value.
 *
 * The returned map preserves the entry iteration order of the original map.
 * Those entries of another map that are missing in the original one are added at the end
 * in the order they are iterated.
 */
fun <K,V> Map<K,V>.plusOptional(other: Map<K,V>?): Map<K,V> {
    return other ?. let {
        this.plus(other)
    } ?: this
}
