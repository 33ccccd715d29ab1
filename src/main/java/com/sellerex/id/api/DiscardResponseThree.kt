/*
 * Response handler that returns Unit without reading the JSON object.
 */
package com.sellerex.id.api

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

object DiscardResponseThree : Lambda<Unit>(1), (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) = Unit
}
