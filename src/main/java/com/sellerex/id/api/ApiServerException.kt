/*
 * Server failure exception pairing a message with a numeric response code.
 */
package com.sellerex.id.api

class ApiServerException(
    message: String,
    val responseCode: Int
) : Exception(message)
