/*
 * Casts the stored receiver to SocialApiClient and returns its handleResponseData result; a null
 * or mistyped receiver throws.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef7(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
