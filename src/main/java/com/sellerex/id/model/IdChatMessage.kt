/*
 * Models one chat message built from JSON, with the timestamp read as epoch milliseconds.
 */
package com.sellerex.id.model

import java.util.Date
import org.json.JSONObject

data class IdChatMessage(
    val senderId: String,
    val messageId: String,
    val timestamp: Date,
    val message: String
) {
    /**
     * Any missing required key throws JSONException, and the message id comes from the "id" key.
     */
    constructor(jsonObject: JSONObject) : this(
        senderId = jsonObject.getString("senderId"),
        messageId = jsonObject.getString("id"),
        timestamp = jsonObject.getLong("timestamp").let { Date(it) },
        message = jsonObject.getString("message")
    )
}
