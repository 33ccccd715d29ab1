/*
 * Parses a JSON response into its list of string codes and its token, throwing ApiError("generic")
 * when either is missing.
 */
package com.sellerex.id.api

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

object AuthCodesParser : Lambda<Pair<List<String>, String>>(1), (JSONObject) -> Pair<List<String>, String> {
    override fun invoke(data: JSONObject): Pair<List<String>, String> {
        val codesJson = data.optJSONArray("codes")
            ?: throw ApiError("generic")
        // Non-string entries are dropped, so [1, "a"] yields ["a"].
        val codes = (0 until codesJson.length()).mapNotNull { codesJson.opt(it) as? String }
        // An array with no strings counts as missing.
        if (codes.isEmpty()) throw ApiError("generic")

        return Pair(
            codes,
            data.opt("token") as? String
                ?: throw ApiError("generic")
        )
    }
}
