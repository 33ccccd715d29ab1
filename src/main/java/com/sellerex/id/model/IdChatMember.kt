/*
 * Models one chat member and builds it from a JSON object.
 */
package com.sellerex.id.model

import org.json.JSONObject

data class IdChatMember(
    val senderId: String,
    val scid: String?,
    val name: String,
    val avatarImage: String?,
    val imageURL: String?
) {
    /**
     * Throws JSONException if "id" or "name" is missing, while the other fields become null when
     * they are absent or not strings.
     */
    constructor(jsonObject: JSONObject) : this(
        senderId = jsonObject.getString("id"),
        scid = jsonObject.opt("scid") as? String,
        name = jsonObject.getString("name"),
        avatarImage = jsonObject.opt("avatarImage") as? String,
        imageURL = jsonObject.opt("imageURL") as? String
    )
}
