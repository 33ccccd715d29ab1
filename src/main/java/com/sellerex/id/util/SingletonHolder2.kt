/*
 * Two-argument form of SingletonHolder: the pair passed to the first successful getInstance call
 * builds the one instance, and later arguments are ignored.
 */
package com.sellerex.id.util

open class SingletonHolder2<out T: Any, in A, in B>(creator: (A, B)->T) {
    private var creator: ((A, B)->T)? = creator
    @Volatile private var instance: T? = null

    // Double-checked locking; the creator is released once the instance exists.
    fun getInstance(arg1: A, arg2: B) : T {
        val existing = instance
        if (existing !== null) return existing

        return synchronized(this) {
            val current = instance
            if (current !== null) {
                current
            } else {
                // A throwing creator leaves instance null, so a later call retries.
                val created = creator!!(arg1, arg2)
                instance = created
                creator = null
                created
            }
        }
    }
}
