package com.sellerex.id.api

import org.json.JSONObject

/**
 * Bound reference to handleResponseData; the receiver must be an api client (AccountApiClient or
 * SocialApiClient) or invoke throws ClassCastException.
 */
class HandleResponseDataRef(private val receiver: Any) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = (receiver as BaseApiClient).handleResponseData(response)
}
