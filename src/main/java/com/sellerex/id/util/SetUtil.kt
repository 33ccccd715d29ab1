/*
 * Builds a set from the non-null arguments, dropping duplicates and keeping first-seen order.
 */
package com.sellerex.id.util

import java.util.LinkedHashSet

internal fun <T: Any> setOfNotNull(vararg elements: T?): Set<T> {
    val answer = LinkedHashSet<T>()
    for (element in elements) {
        if (element != null) {
            answer.add(element)
        }
    }
    return answer
}
