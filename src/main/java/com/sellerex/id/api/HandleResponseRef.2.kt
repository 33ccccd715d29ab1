package com.sellerex.id.api

import org.json.JSONObject

/**
 * Delegates to handleResponse, not handleResponseData; the receiver must be a SocialApiClient.
 */
class HandleResponseRef(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponse(p0)
}
