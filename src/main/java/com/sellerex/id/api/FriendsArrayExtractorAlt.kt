package com.sellerex.id.api

import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns the `"friends"` [JSONArray] out of a response body.
 */
object FriendsArrayExtractorAlt : Function1<JSONObject, JSONArray> {
    /**
     * getJSONArray throws JSONException when the "friends" key is missing or holds a non-array
     * value.
     */
    override fun invoke(p1: JSONObject): JSONArray = p1.getJSONArray("friends")
}
