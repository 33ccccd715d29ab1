/*
 * Builds one of two connection kinds from a JSON object, each keeping the scidToken value as scid.
 * parse returns Bind when a bindToken key is present and Load otherwise.
 */
package com.sellerex.id.model

import org.json.JSONObject

internal sealed class IdSystemConnection(val scid: String) {
    companion object {
        fun parse(jsonObject: JSONObject): IdSystemConnection {
            return if (jsonObject.has("bindToken")) {
                Bind(jsonObject)
            } else {
                Load(jsonObject.getString("scidToken"))
            }
        }
    }

    internal class Bind(
            scid: String,
            val bindToken: String
    ) : IdSystemConnection(scid) {
        /**
         * getString throws JSONException when either key is missing, so both keys must be present.
         */
        constructor(jsonObject: JSONObject) : this(
                jsonObject.getString("scidToken"),
                jsonObject.getString("bindToken")
        )
    }

    internal class Load(
            scid: String
    ) : IdSystemConnection(scid)

}
