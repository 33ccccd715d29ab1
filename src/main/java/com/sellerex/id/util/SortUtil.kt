package com.sellerex.id.util

// Comparison that orders null or empty strings after non-empty ones.
internal fun emptyStringsLast(a: String?, b: String?): Int {
    // Two empty or two non-empty strings compare equal, so a stable sort keeps their order.
    val aIsEmpty = a.isNullOrEmpty()
    val bIsEmpty = b.isNullOrEmpty()
    if (aIsEmpty && !bIsEmpty) {
        return 1
    } else if (!aIsEmpty && bIsEmpty) {
        return -1
    } else {
        return 0
    }
}
