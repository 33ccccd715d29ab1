/*
 * Runs handleResponseData on the receiver cast to SocialApiClient; the cast throws when the
 * receiver is null or another type.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef5(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
