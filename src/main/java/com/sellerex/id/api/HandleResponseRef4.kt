/*
 * Adapts a SocialApiClient into a Function1 by forwarding each JSON object to handleResponse
 * unchanged.
 */
package com.sellerex.id.api

import org.json.JSONObject

/**
 * Bound reference to [SocialApiClient.handleResponse].
 */
class HandleResponseRef4(private val client: SocialApiClient) : Function1<JSONObject, JSONObject> {
    override fun invoke(p1: JSONObject): JSONObject = client.handleResponse(p1)
}
