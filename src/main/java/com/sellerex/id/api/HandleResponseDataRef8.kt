/*
 * Invokes handleResponseData of the receiver as a SocialApiClient; the cast throws unless the
 * receiver is a non-null SocialApiClient.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef8(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
