/*
 * Applies handleResponseData of the bound SocialApiClient to the JSON; any other receiver, null
 * included, makes the cast fail.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef4(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
