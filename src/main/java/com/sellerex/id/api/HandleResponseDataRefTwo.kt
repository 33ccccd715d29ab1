/*
 * Passes a response to the receiver's handleResponseData; the receiver must be an
 * AccountApiClient.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRefTwo(private val receiver: Any) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = (receiver as AccountApiClient).handleResponseData(response)
}
