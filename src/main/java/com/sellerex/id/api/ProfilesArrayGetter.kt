/*
 * Reads the "profiles" array from a JSON object; org.json throws if that key is missing or not an
 * array.
 */
package com.sellerex.id.api

import org.json.JSONArray
import org.json.JSONObject

object ProfilesArrayGetter : (JSONObject) -> JSONArray {
    override fun invoke(p0: JSONObject): JSONArray = p0.getJSONArray("profiles")
}
