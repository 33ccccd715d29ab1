/*
 * Error handler that answers false for any exception it receives.
 */
package com.sellerex.id.util

internal object FalseOnError : (Exception) -> Boolean {
    override fun invoke(error: Exception): Boolean = false
}
