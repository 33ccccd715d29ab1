package com.sellerex.id.api

import org.json.JSONObject

/**
 * Predicate that always accepts the response body.
 */
object AlwaysTrueJsonAccept : Function1<JSONObject, Boolean> {
    /**
     * Ignores its argument, so no response body is ever filtered out.
     */
    override fun invoke(p1: JSONObject): Boolean = true
}
