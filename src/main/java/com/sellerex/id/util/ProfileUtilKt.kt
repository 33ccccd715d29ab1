/*
 * Picks a random element, returning null for an empty list.
 */
package com.sellerex.id.util

internal fun <T> List<T>.randomOrNull() = if (isEmpty()) null else random()
