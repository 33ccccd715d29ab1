@file:JvmName("SafeLazyKt")

package com.sellerex.id.util

import kotlin.reflect.KProperty

/**
 * Allows "val x by safeLazy { ... }" property delegation.
 */
inline operator fun <T> SafeLazy<out T>.getValue(thisRef: Any?, property: KProperty<*>): T = value

/**
 * Creates a new [SafeLazy] that uses the specified initialization function [initializer].
 *
 * If the initialization of a value throws an exception, the error is logged, null is returned and
 * it will attempt to reinitialize the value at next access.
 *
 * Note that the returned instance uses itself to synchronize on. Do not synchronize from external code on
 * the returned instance as it may cause accidental deadlock.
 */
fun <T : Any> safeLazy(initializer: () -> T) = SafeLazy(initializer)
