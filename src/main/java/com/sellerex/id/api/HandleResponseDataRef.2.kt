package com.sellerex.id.api

import org.json.JSONObject

/**
 * Unchecked cast: a receiver that is not a SocialApiClient throws ClassCastException on invoke.
 */
class HandleResponseDataRef(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
