/*
 * Forwards the JSON object to handleResponseData of the bound receiver, which must be a non-null
 * SocialApiClient for the cast.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef6(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
