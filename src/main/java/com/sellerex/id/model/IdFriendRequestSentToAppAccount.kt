/*
 * Parses one invitation sent to an app account, accepting a record only when its relationship
 * parses to RequestSent.
 */
package com.sellerex.id.model

import org.json.JSONException
import org.json.JSONObject

data class IdFriendRequestSentToAppAccount(
    val account: IdAppAccount,
    val name: String?,
    val image: ProfileImage,
    val relationship: IdRelationshipStatus.Acquaintance.RequestSent
) {
    constructor(jsonObject: JSONObject) : this(
        IdAppAccount.parse(jsonObject),
        jsonObject.opt("name") as? String,
        ProfileImage.create(
            jsonObject.opt("avatarImage") as? String,
            jsonObject.opt("imageURL") as? String
        ),
        IdRelationshipStatus.parseJson(jsonObject.getJSONObject("relationship")).let { status ->
            status as? IdRelationshipStatus.Acquaintance.RequestSent
                ?: throw JSONException("$status status not REQUEST_SENT")
        }
    )
}
