/*
 * Calls handleResponseData on the bound receiver; the cast throws if the receiver is null or not a
 * SocialApiClient.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef2(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
