/*
 * Returns a response's "state" string, throwing ApiError("generic") when it is missing or not a
 * string.
 */
package com.sellerex.id.api

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

object StateParser : Lambda<String>(1), (JSONObject) -> String {
    override fun invoke(data: JSONObject): String {
        return data.opt("state") as? String
            ?: throw ApiError("generic")
    }
}
