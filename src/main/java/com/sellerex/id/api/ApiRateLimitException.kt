/*
 * Signals rate limiting, holding a retry delay and its construction time.
 */
package com.sellerex.id.api

class ApiRateLimitException(
    val retryAfterMillis: Long
) : Exception() {
    val timestampMillis: Long = System.currentTimeMillis()
}
