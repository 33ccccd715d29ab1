package com.sellerex.id.api

import org.json.JSONObject

/**
 * Bound reference to handleResponse, not handleResponseData, on the receiver; the receiver must
 * be an api client (AccountApiClient or SocialApiClient) or invoke throws ClassCastException.
 */
class HandleResponseRef(private val receiver: Any) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = (receiver as BaseApiClient).handleResponse(response)
}
