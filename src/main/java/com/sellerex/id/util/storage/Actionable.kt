/*
 * Describes a state transition that maps the previous state, possibly null, to the next one.
 */
package com.sellerex.id.util.storage

interface Actionable<T> {
    operator fun invoke(previous: T?): T?
}
