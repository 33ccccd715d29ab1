/*
 * Returns handleResponseData of the bound receiver applied to the input; the receiver must be a
 * SocialApiClient or casting throws.
 */
package com.sellerex.id.api

import org.json.JSONObject

class HandleResponseDataRef9(private val boundReceiver: Any?) : (JSONObject) -> JSONObject {
    override fun invoke(p0: JSONObject): JSONObject = (boundReceiver as SocialApiClient).handleResponseData(p0)
}
