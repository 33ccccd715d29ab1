/*
 * Promise-style helpers built on kotlinx coroutines Deferred values. Callback helpers launch a
 * coroutine in GlobalScope that awaits the receiver and then runs the block, either on
 * Dispatchers.Main or on the default dispatcher, and they return the receiver unchanged so several
 * handlers can be attached to one Deferred. Transform helpers start a new async coroutine and
 * return its Deferred, so each step in a chain waits for the previous one. Factory helpers build
 * Deferreds that are already completed or failed, and withRetries re-runs an attempt with growing
 * delays. None of these coroutines is tied to a caller's lifecycle.
 */
package com.sellerex.id.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

fun <C, V> Deferred<V>.subscribeUiWith(
    c: C,
    success: (C.(value: V) -> Unit)? = null,
    fail: (C.(error: Exception) -> Unit)? = null,
    always: (C.() -> Unit)? = null
): Deferred<V> {
    // Only a weak reference to c is held while waiting. If c is collected before the Deferred
    // finishes, all three callbacks are skipped silently, including always.
    val weakRef = WeakReference(c)
    GlobalScope.launch(Dispatchers.Main) {
        try {
            val v = await()
            weakRef.get()?.let { success?.invoke(it, v) }
        } catch (e: Exception) {
            weakRef.get()?.let { fail?.invoke(it, e) }
        } finally {
            weakRef.get()?.let { always?.invoke(it) }
        }
    }
    // The receiver is returned, not the launched job, so handlers chained after this one await the
    // same original value.
    return this
}

fun <V> Deferred<V>.fail(block: (error: Exception) -> Unit): Deferred<V> {
    GlobalScope.launch(block = FailCoroutine(block, this))
    return this
}

fun <V> Deferred<V>.failUi(block: (error: Exception) -> Unit): Deferred<V> {
    GlobalScope.launch(Dispatchers.Main, block = FailUiCoroutine(block, this))
    return this
}

inline fun <C, V> Deferred<V>.failUiWith(
    c: C,
    crossinline block: C.(error: Exception) -> Unit
): Deferred<V> {
    val weakRef = WeakReference(c)
    // The weak reference is captured instead of c, so the inlined lambda does not keep c alive.
    return failUi { e ->
        weakRef.get()?.let { block.invoke(it, e) }
    }
}

fun <T> Deferred<T>.subscribe(
    success: ((T) -> Unit),
    fail: ((Exception) -> Unit),
    always: (() -> Unit)? = null
) {
    GlobalScope.launch {
        try {
            // An exception thrown by success is also routed to fail, because the call sits inside
            // the try block.
            success.invoke(await())
        } catch (e: Exception) {
            fail.invoke(e)
        } finally {
            always?.invoke()
        }
    }
}


inline fun <V> Deferred<V>.alwaysUi(crossinline block: () -> Unit): Deferred<V> {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            // The awaited result is thrown away; only completion matters here.
            await()
        } catch (e: Exception) {
            // failures still run the block
        } finally {
            block.invoke()
        }
    }
    return this
}


inline fun <V> Deferred<V>.success(crossinline block: (V) -> Unit): Deferred<V> {
    GlobalScope.launch {
        try {
            // Exceptions thrown by block itself are swallowed as well.
            block(await())
        } catch (e: Exception) {
            // failures are ignored here
        }
    }
    return this
}

inline fun <V> Deferred<V>.successUi(crossinline block: (V) -> Unit): Deferred<V> {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            block(await())
        } catch (e: Exception) {
            // failures are ignored here
        }
    }
    return this
}

inline fun <C, V> Deferred<V>.successUiWith(
    c: C,
    crossinline block: C.(value: V) -> Unit
): Deferred<V> {
    val weakRef = WeakReference(c)
    return successUi { v ->
        weakRef.get()?.let { block.invoke(it, v) }
    }
}

/**
 * The block only runs for a CancellationException; any other failure is ignored.
 */
fun <V> Deferred<V>.onCancel(block: (CancellationException) -> Unit): Deferred<V> = fail { e ->
    if (e is CancellationException) block(e)
}

fun <V> Deferred<V>.nullAfter(before: Long): Deferred<V?> =
    GlobalScope.async(Dispatchers.IO) {
        // If the receiver does not finish within before milliseconds, the result is null. A value
        // of before that is zero or negative gives null at once.
        withTimeoutOrNull(before, NullAfterCoroutine(this@nullAfter))
    }

inline fun <T, R> Deferred<T>.thenAsyncUi(crossinline block: (T) -> Deferred<R>): Deferred<R> =
    GlobalScope.async(Dispatchers.Main) {
        // The outer value is awaited first, then the Deferred built from it. A failure in either
        // one fails the result.
        block(await()).await()
    }

fun <V> CompletableDeferred<V>.reject(exception: Exception) {
    // Once the Deferred is completed, this call has no effect. The Boolean it returns is ignored.
    completeExceptionally(exception)
}

fun <V> CompletableDeferred<V>.resolve(result: V) {
    complete(result)
}

fun <V> Deferred<V>.mapFail(transform: (Exception) -> V): Deferred<V> =
    GlobalScope.async(Dispatchers.IO, block = MapFailCoroutine(transform, this))

fun <V> Deferred<V>.thenFail(transform: (Exception) -> Exception): Deferred<V> =
    GlobalScope.async(Dispatchers.IO, block = ThenFailCoroutine(transform, this))

inline fun <T, R> Deferred<T>.thenAsync(crossinline block: (T) -> Deferred<R>): Deferred<R> =
    GlobalScope.async(Dispatchers.IO) { block(await()).await() }

inline infix fun <T, R> Deferred<T>.then(crossinline block: (T) -> R): Deferred<R> =
    GlobalScope.async(Dispatchers.IO) { block(await()) }

inline fun <T, R> Deferred<T>.thenUi(crossinline block: (T) -> R): Deferred<R> =
    GlobalScope.async(Dispatchers.Main) { block(await()) }

fun <V> Deferred<V>.getValue(): V? {
    return when {
        // runBlocking is used only after completion, so await returns without suspending. The
        // result is null when the Deferred failed, is not yet complete, or completed with null,
        // and callers cannot tell these cases apart.
        isCompleted -> runBlocking {
            try {
                await()
            } catch (e: Exception) {
                null
            }
        }
        else -> null
    }
}

fun <T> all(promises: Collection<Deferred<T>?>): Deferred<List<T>> {
    return GlobalScope.async(block = PromiseUtilAllClosure2(promises))
}

// The same as all(promises), for callers that write promises.all().
@JvmName("allOf")
fun <T> Collection<Deferred<T>?>.all(): Deferred<List<T>> = GlobalScope.async(block = PromiseUtilAllClosure2(this))

fun <T> all(vararg promises: Deferred<T>): Deferred<List<T>> {
    return GlobalScope.async(block = PromiseUtilAllClosure(promises))
}

// The same as both(this, other), for callers that write promise1 both promise2.
@JvmName("bothWith")
infix fun <T1, T2> Deferred<T1>.both(other: Deferred<T2>): Deferred<Pair<T1, T2>> = GlobalScope.async(block = PromiseUtilBothClosure(this, other))

fun <T1, T2> both(promise1: Deferred<T1>, promise2: Deferred<T2>): Deferred<Pair<T1, T2>> {
    return GlobalScope.async(block = PromiseUtilBothClosure(promise1, promise2))
}

fun ofDelay(time: Long): Deferred<Unit> =
    GlobalScope.async {
        delay(time)
    }

/**
 * With no dispatcher given, block runs on Dispatchers.Default.
 */
fun <T> task(block: () -> T): Deferred<T> = GlobalScope.async { block() }

/**
 * The Deferred is already completed, so await returns at once.
 */
fun <T> ofSuccess(value: T): Deferred<T> = CompletableDeferred(value)

fun <T> ofFail(e: Exception): Deferred<T> = CompletableDeferred<T>().apply {
    completeExceptionally(e)
}

inline fun <V> Deferred<V>.always(crossinline block: () -> Unit): Deferred<V> {
    GlobalScope.launch {
        try {
            await()
        } catch (e: Exception) {
            // failures still run the block
        } finally {
            block.invoke()
        }
    }
    return this
}

fun <T> deferred(): CompletableDeferred<T> = CompletableDeferred()

fun <T> withRetries(
    attempt: (Exception?) -> Deferred<T>?,
    attemptsCount: Int = 10,
    delayPerAttemptInMillis: Long = 100,
    randomJitter: Long = 1000,
    maxDelay: Long = 10_000
): Deferred<T> = GlobalScope.async {
    // The delay before an attempt is min(delayPerAttemptInMillis * n², maxDelay) plus jitter from
    // 0 up to randomJitter. With the defaults, the third retry (n=3) waits 900 ms plus jitter. At
    // n=11 the square gives 12100 ms, which is capped at 10000. The first attempt is not delayed.
    var attemptNumber = 0
    var exception: Exception? = null
    while (attemptNumber < attemptsCount) {
        if (attemptNumber > 0) {
            val delayMillis = Math.min(delayPerAttemptInMillis * attemptNumber * attemptNumber, maxDelay) + (Math.random() * randomJitter).toLong()
            delay(delayMillis)
        }
        // each attempt receives the previous failure
        val promise = attempt(exception) ?: throw exception ?: Exception("attempt returned null")
        try {
            return@async promise.await()
        } catch (ex: Exception) {
            attemptNumber++
            exception = ex
        }
    }
    // When attemptsCount is zero or less, the loop never runs and this throws "max retries".
    throw exception ?: Exception("max retries")
}
