/*
 * Describes one sender of a pending friend request. It can be built from a JSON object or from a
 * FriendRequestSender protobuf message, and the list helpers convert whole arrays.
 */
package com.sellerex.id.model

import com.sellerex.websocket.proxy.protocol.notifications.promotion.FriendRequestSender
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class IdPendingFriend(
        val scid: String,
        val name: String?,
        val image: ProfileImage
) {

    companion object {

        /**
         * Non-object entries are skipped, but an object without scid makes getString throw
         * JSONException, which this method does not catch.
         */
        fun parse(data: JSONArray): List<IdPendingFriend> {
            return (0 until data.length()).mapNotNull { index ->
                data.optJSONObject(index)?.let { IdPendingFriend(it) }
            }
        }

        fun parse(data: List<FriendRequestSender>): List<IdPendingFriend> {
            return data.map { IdPendingFriend(it) }
        }
    }

    @Throws(JSONException::class)
    constructor(data: JSONObject)
            : this(
            scid = data.getString("scid"),
            name = data.opt("name") as? String,
            image = ProfileImage.create(
                    data.opt("avatarImage") as? String,
                    data.opt("imageURL") as? String
            )
    )

    /**
     * An empty name, the protobuf default for unset text, becomes null to match the JSON path
     * where the name is simply absent.
     */
    constructor(message: FriendRequestSender)
            : this(
            scid = message.fromScid,
            name = message.name?.takeUnless { it.isEmpty() },
            image = ProfileImage.create(message.image)
    )
}
