/*
 * A JSON predicate that accepts every object without reading it.
 */
package com.sellerex.id.api

import org.json.JSONObject

object AlwaysTrueFunction : (JSONObject) -> Boolean {
    override fun invoke(p0: JSONObject): Boolean = true
}
