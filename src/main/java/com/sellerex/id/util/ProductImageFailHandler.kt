/*
 * Turns any product image load failure into null and discards the exception.
 */
package com.sellerex.id.util

object ProductImageFailHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? = null
}
