/*
 * Builds a reduced profile that carries only the account, name, image, relationship and the
 * friend-request flag, either from JSON or from a bare account. parse runs the JSON constructor
 * over each array element, logs elements that throw, and keeps the rest in order. It follows the
 * same fallbacks as IdPublicProfile.
 */
package com.sellerex.id.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resources.AppUtils
import java.text.ParseException

data class IdPublicProfilePartial(
    val account: IdSocialAccount,
    val name: String?,
    val image: ProfileImage,
    val relationship: IdRelationshipStatus,
    val blockIncomingFriendRequests: Boolean
) {
    /**
     * No system arrays are read here, so a missing key never fails this constructor by itself; any
     * exception comes from the account or image parsing.
     */
    constructor(data: JSONObject) : this(
        account = IdSocialAccount.parse(data),
        name = data.opt("name") as? String,
        image = ProfileImage.create(
            data.opt("avatarImage") as? String,
            data.opt("imageURL") as? String
        ),
        relationship = data.optJSONObject("relationship")?.let {
            IdRelationshipStatus.parseJson(it)
        } ?: IdRelationshipStatus.Strangers,
        blockIncomingFriendRequests = data.opt("blockIncomingFriendRequests") as? Boolean ?: false
    )

    /**
     * Builds a placeholder from an account alone, using the same name, relationship and flag
     * defaults as missing JSON keys, and ProfileImage.Empty for the image.
     */
    constructor(account: IdSocialAccount) : this(
        account = account,
        name = null,
        image = ProfileImage.Empty,
        relationship = IdRelationshipStatus.Strangers,
        blockIncomingFriendRequests = false
    )

    companion object {
        fun parse(data: JSONArray) = mutableListOf<IdPublicProfilePartial>().also {
            for (i in 0 until data.length()) {
                // Reset on each element, so an element that throws or is not an object adds
                // nothing to the list.
                var profile: IdPublicProfilePartial? = null
                try {
                    data.optJSONObject(i)?.let {
                        profile = IdPublicProfilePartial(it)
                    }
                } catch (exception: JSONException) {
                    AppUtils.logError(
                        "IdPublicProfilePartial",
                        "JSON Parse error ${exception.localizedMessage}"
                    )
                } catch (exception: ParseException) {
                    AppUtils.logError(
                        "IdPublicProfilePartial",
                        "JSON Parse error ${exception.localizedMessage}"
                    )
                }
                profile?.let { record ->
                    it.add(record)
                }
            }
        }
    }
}
