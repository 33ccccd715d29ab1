package com.sellerex.id.api

/**
 * A failed request, with the endpoint that answered it (the X-Supercell-Endpoint header; null when
 * none was read).
 */
class WithEndpointException(val endpoint: String?, cause: Exception) : Exception("${cause.message} (endpoint $endpoint)", cause)
