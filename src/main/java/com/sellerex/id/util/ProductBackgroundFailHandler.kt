/*
 * Turns any product background load failure into null and discards the exception.
 */
package com.sellerex.id.util

object ProductBackgroundFailHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? = null
}
