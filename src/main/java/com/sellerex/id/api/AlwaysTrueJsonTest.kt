package com.sellerex.id.api

import org.json.JSONObject

/**
 * Predicate that always returns `true`.
 */
object AlwaysTrueJsonTest : Function1<JSONObject, Boolean> {
    /**
     * Ignores its argument, so no response body is ever filtered out.
     */
    override fun invoke(p1: JSONObject): Boolean = true
}
