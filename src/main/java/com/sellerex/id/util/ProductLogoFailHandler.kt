/*
 * Turns any product logo load failure into null and discards the exception.
 */
package com.sellerex.id.util

object ProductLogoFailHandler : (Exception) -> Nothing? {
    override fun invoke(e: Exception): Nothing? = null
}
