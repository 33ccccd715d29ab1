/*
 * Maps any JSON object to the fixed string given at construction, ignoring the input.
 */
package com.sellerex.id.api

import org.json.JSONObject

class ConstantStringFunction(private val constant: String) : (JSONObject) -> String {
    override fun invoke(p0: JSONObject): String = constant
}
