@file:JvmName("SupercellIdKt")

package com.sellerex.id

import resources.AppUtils

/**
 * Treats null and "" alike, so callers only check for null.
 */
internal fun String?.nullIfEmpty(): String? {
    return if (this.isNullOrEmpty()) {
        null
    } else {
        this
    }
}

/**
 * The SDK's debug log, through the app's logger.
 */
internal fun log(tag: String, message: String) {
    AppUtils.log(tag, message)
}

/**
 * Does nothing; callers must not rely on it to stop execution.
 */
fun fatalError(message: String) {
    // No-op.
}
