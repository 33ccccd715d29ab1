package com.sellerex.id.api

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extracts the `"friends"` array from a response body.
 */
object FriendsArrayExtractor : Function1<JSONObject, JSONArray> {
    /**
     * getJSONArray throws JSONException when "friends" is missing or not an array.
     */
    override fun invoke(p1: JSONObject): JSONArray = p1.getJSONArray("friends")
}
