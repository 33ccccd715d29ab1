/*
 * Forwards a response to handleResponse; a non-AccountApiClient receiver throws
 * ClassCastException.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseRefTwo(private val receiver: Any) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = (receiver as AccountApiClient).handleResponse(response)
}
