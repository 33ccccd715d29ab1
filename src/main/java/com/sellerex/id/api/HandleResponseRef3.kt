/*
 * Passes the JSON to handleResponse of the stored receiver, which must be a non-null
 * SocialApiClient for the cast to succeed.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseRef3(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponse(p0)
}
