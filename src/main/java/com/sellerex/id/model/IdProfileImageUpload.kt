/*
 * Holds the id and two status strings of an uploaded image, read from a JSON object.
 */
package com.sellerex.id.model

import org.json.JSONException
import org.json.JSONObject

data class IdProfileImageUpload(
    val imageId: String,
    val processingStatus: String,
    val actionStatus: String,
) {

    /**
     * Any missing key throws JSONException; no URL is read.
     */
    @Throws(JSONException::class)
    constructor(data: JSONObject) : this(
        imageId = data.getString("imageId"),
        processingStatus = data.getString("processingStatus"),
        actionStatus = data.getString("actionStatus"),
    )

}
