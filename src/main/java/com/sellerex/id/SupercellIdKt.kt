@file:JvmName("SupercellIdKt")

package com.sellerex.id

/**
 * Treats null and "" alike, so callers only check for null.
 */
internal fun nullIfEmpty(value: String?): String? {
    return if (value.isNullOrEmpty()) {
        null
    } else {
        value
    }
}

/**
 * Does nothing; callers must not rely on it to stop execution.
 */
fun fatalError(message: String) {
    // No-op.
}
