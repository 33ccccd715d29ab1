/*
 * Holds a profile image completion payload, and its JSON constructor reads all four fields as
 * strings, where org.json's getString throws if any field is missing.
 */
package com.sellerex.id.model

import org.json.JSONObject

data class IdProfileImageComplete(
        val imageId: String,
        val processingStatus: String,
        val actionStatus: String,
        val url: String
) {
    constructor(data: JSONObject) : this(
            imageId = data.getString("imageId"),
            processingStatus = data.getString("processingStatus"),
            actionStatus = data.getString("actionStatus"),
            url = data.getString("url"),
    )
}
