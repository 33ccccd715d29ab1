/*
 * Builds friend-profile records from JSON objects, one at a time through the secondary constructor
 * or as a list through parse. The constructor requires only "scid"; every other field falls back
 * to null, an empty list, zero, false or Strangers when it is absent or has the wrong JSON type.
 * parse walks the array in order, skips non-object entries and entries whose construction throws a
 * JSON or parse error, logs those errors, and returns the rest.
 */
package com.sellerex.id.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import resources.AppUtils

data class IdFriendInfo(
    val account: AccountId,
    val name: String?,
    val image: ProfileImage,
    val presence: IdPresenceStatusOld?,
    val relationship: IdRelationshipStatus,
    val mutualFriends: Int,
    val blockIncomingFriendRequests: Boolean,
    val connectedSystems: List<String>
)
{
    constructor(jsonObject: JSONObject) : this(
        AccountId(jsonObject.getString("scid")),
        jsonObject.opt("name") as? String,
        ProfileImage.create(
            jsonObject.opt("avatarImage") as? String,
            jsonObject.opt("imageURL") as? String
        ),
        jsonObject.optJSONObject("presence")?.let { IdPresenceStatusOld(it) },
        jsonObject.optJSONObject("relationship")
            ?.let { IdRelationshipStatus.parseJson(it) } ?: IdRelationshipStatus.Strangers,
        jsonObject.optInt("mutualFriends", 0),
        jsonObject.opt("blockIncomingFriendRequests") as? Boolean ?: false,
        jsonObject.optJSONArray("connectedSystems")
            ?.let { array -> (0 until array.length()).mapNotNull { array.opt(it) as? String } }
            ?: listOf()
    )
    companion object {
        fun parse(data: JSONArray): List<IdFriendInfo> {
            val viewListWithApp = mutableListOf<IdFriendInfo>()
            for (i in 0 until data.length()) {
                // Reset on every pass so a failed entry never re-adds the previous element's
                // result.
                var idFriendInfo: IdFriendInfo? = null
                try {
                    data.optJSONObject(i)?.let { iObject -> idFriendInfo = IdFriendInfo(iObject) }

                } catch (ex: JSONException) {
                    AppUtils.log("IdFriendInfo", "JSON Parse error " + ex.localizedMessage)
                } catch (ex: ParseException) {
                    AppUtils.log("IdFriendInfo", "JSON Parse error " + ex.localizedMessage)
                }
                idFriendInfo?.let { viewListWithApp.add(it) }
            }
            return viewListWithApp
        }

    }
}
