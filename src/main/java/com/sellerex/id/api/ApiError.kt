/*
 * Exception whose message is the error code it carries.
 */
package com.sellerex.id.api

class ApiError(
    val error: String
) : Exception(error)
