/*
 * Runs work on the main thread: right away if the caller is already on it, otherwise posted to the
 * main looper to run later.
 */
package com.sellerex.id.util

import android.os.Handler
import android.os.Looper

fun runInMainThread(action: () -> Unit) {
    val mainLooper = Looper.getMainLooper()

    if (Looper.myLooper() == mainLooper) {
        action()
    } else {
        val handler = Handler(mainLooper)
        handler.post(action)
    }
}

inline fun <T> Iterable<T>.forEachRunInMainThread(crossinline action: (T) -> Unit) {
    val mainLooper = Looper.getMainLooper()

    if (Looper.myLooper() == mainLooper) {
        forEach(action)
    } else {
        val handler = Handler(mainLooper)
        // Each element is posted as its own message, in iteration order.
        forEach { element -> handler.post { action(element) } }
    }
}
