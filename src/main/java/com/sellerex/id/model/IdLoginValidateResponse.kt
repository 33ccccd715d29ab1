/*
 * Parses a login-validation JSON reply: getBoolean throws JSONException when isBound is absent,
 * while a missing application object leaves system null.
 */
package com.sellerex.id.model

import org.json.JSONException
import org.json.JSONObject

data class IdLoginValidateResponse(
        val isBound: Boolean,
        val system: IdConnectedSystem?
) {
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) : this(
            isBound = jsonObject.getBoolean("isBound"),
            system = jsonObject.optJSONObject("application")?.let { IdConnectedSystem(it) }
    )
}
