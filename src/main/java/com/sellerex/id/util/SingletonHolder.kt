/*
 * Makes one instance from the argument of the first getInstance call and returns it for all later
 * calls, whatever they pass.
 */
package com.sellerex.id.util

open class SingletonHolder<out T: Any, in A>(creator: (A)->T) {
    private var creator: ((A)->T)? = creator
    @Volatile private var instance: T? = null

    // Double-checked locking; the creator is released once the instance exists.
    fun getInstance(arg: A) : T {
        val existing = instance
        if (existing !== null) return existing

        return synchronized(this) {
            val current = instance
            if (current !== null) {
                current
            } else {
                // If the creator throws, instance stays null and the creator is kept, so the next
                // call tries again.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
