/*
 * Delegates to SocialApiClient.handleResponseData on the stored receiver, which must be a
 * SocialApiClient or the cast throws.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef3(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
