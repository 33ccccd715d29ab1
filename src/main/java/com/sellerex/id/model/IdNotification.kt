package com.sellerex.id.model

import com.google.protobuf.Timestamp
import java.util.Date

private inline fun <T> safeTry(block: () -> T): T? {
    return try {
        block()
    } catch (ex: Exception) {
        null
    }
}

fun Timestamp.date(): Date {
    // Seconds and nanos are combined into milliseconds, e.g. 2 s and 500000000 ns give 2500 ms;
    // sub-millisecond nanos are truncated.
    val milliseconds = this.nanos / 1_000_000L + (this.seconds * 1000L)
    return Date(milliseconds)
}
