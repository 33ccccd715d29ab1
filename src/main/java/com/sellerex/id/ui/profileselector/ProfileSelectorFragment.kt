package com.sellerex.id.ui.profileselector

import com.sellerex.id.IdAccount

private inline fun <T : Comparable<T>> Iterable<T>.maxOrNull(): T? {
    val iterator = iterator()
    // An empty iterable yields null; on equal values the first one is kept.
    if (!iterator.hasNext()) return null
    var max = iterator.next()
    while (iterator.hasNext()) {
        val e = iterator.next()
        if (max < e) max = e
    }
    return max
}

private fun IdAccount.isTheSame(other: IdAccount): Boolean =
    if (this.supercellId.isNotEmpty()) this.supercellId == other.supercellId else this.email == other.email
