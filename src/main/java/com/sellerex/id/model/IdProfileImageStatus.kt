/*
 * Holds an image's id, processing and action status strings, and an optional URL, read from a JSON
 * object.
 */
package com.sellerex.id.model

import org.json.JSONException
import org.json.JSONObject

data class IdProfileImageStatus(
    val imageId: String,
    val processingStatus: String,
    val actionStatus: String,
    val url: String?
) {

    /**
     * A missing imageId or status key throws JSONException; an absent or non-string url becomes
     * null.
     */
    @Throws(JSONException::class)
    constructor(data: JSONObject) : this(
        imageId = data.getString("imageId"),
        processingStatus = data.getString("processingStatus"),
        actionStatus = data.getString("actionStatus"),
        url = data.opt("url") as? String
    )

}
