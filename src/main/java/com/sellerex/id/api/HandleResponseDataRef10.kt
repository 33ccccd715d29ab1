/*
 * Adapts a SocialApiClient into a Function1 by forwarding each JSON object to handleResponseData
 * unchanged.
 */
package com.sellerex.id.api

import org.json.JSONObject

/**
 * Bound reference to [SocialApiClient.handleResponseData].
 */
class HandleResponseDataRef10(private val client: SocialApiClient) :
    Function1<JSONObject, JSONObject> {
    override fun invoke(p1: JSONObject): JSONObject = client.handleResponseData(p1)
}
