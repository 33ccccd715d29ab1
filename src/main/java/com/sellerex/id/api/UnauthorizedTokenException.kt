/*
 * Exception whose only extra data is the bearer string passed in.
 */
package com.sellerex.id.api

class UnauthorizedTokenException(val bearer: String) : Exception()
