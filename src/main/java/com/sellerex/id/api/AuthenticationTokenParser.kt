/*
 * Extracts the authentication token from a response, accepting it only when its scope equals
 * expectedScope; failures throw ApiError("generic").
 */
package com.sellerex.id.api

import kotlin.jvm.internal.Lambda
import org.json.JSONObject
import resources.AppUtils

class AuthenticationTokenParser(
    private val expectedScope: String
) : Lambda<String>(1), (JSONObject) -> String {
    override fun invoke(data: JSONObject): String {
        val authentication = data.optJSONObject("authentication")
        // A missing object, missing scope or different scope all fail here.
        if (authentication == null || authentication.opt("scope") != expectedScope) {
            AppUtils.log("AccountApiClient", "Invalid scope for authentication token")
            throw ApiError("generic")
        }

        return authentication
            .opt("token") as? String
            ?: throw ApiError("generic")
    }
}
