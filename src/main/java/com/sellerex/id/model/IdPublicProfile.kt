/*
 * Turns a server JSON object into a full public profile and can reduce it to an IdFriendInfo. The
 * secondary constructor reads each field by its key and fills in a null or a default when an
 * optional key is missing. parse applies that constructor to each element of a JSON array.
 * Elements that fail to parse are logged and dropped, so one bad entry does not lose the whole
 * list. toFriendInfo then maps a parsed profile onto the friend model.
 */
package com.sellerex.id.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import resources.AppUtils
import java.text.ParseException

data class IdPublicProfile(
    val account: IdSocialAccount,
    val name: String?,
    val image: ProfileImage,
    val qrCodeUrl: String?,
    val universalLink: String?,
    val relationship: IdRelationshipStatus,
    val availableSystems: List<IdSystem>,
    val connectedSystems: List<IdConnectedSystem>,
    val presence: IdPresenceStatusOld?,
    val blockIncomingFriendRequests: Boolean
) {
    /**
     * availableSystems and connectedSystems are read with getJSONArray, which throws JSONException
     * when either is missing or is not an array, so these two keys are required; every other key
     * has a fallback.
     */
    @Throws(JSONException::class)
    constructor(data: JSONObject) : this(
        account = IdSocialAccount.parse(data),
        name = data.opt("name") as? String,
        image = ProfileImage.create(
            data.opt("avatarImage") as? String,
            data.opt("imageURL") as? String
        ),
        qrCodeUrl = data.opt("qrCodeURL") as? String,
        universalLink = data.opt("universalLink") as? String,
        relationship = data.optJSONObject("relationship")?.let {
            // A missing relationship key, or one that holds a non-object, falls back to Strangers.
            IdRelationshipStatus.parseJson(it)
        } ?: IdRelationshipStatus.Strangers,
        availableSystems = IdSystem.parse(data.getJSONArray("availableSystems")),
        connectedSystems = IdConnectedSystem.parse(data.getJSONArray("connectedSystems")),
        presence = data.optJSONObject("presence")?.let { IdPresenceStatusOld(it) },
        blockIncomingFriendRequests = data.opt("blockIncomingFriendRequests") as? Boolean ?: false
    )


    companion object {
        // Builds a new list in array order; elements that are not JSON objects are skipped without
        // logging.
        fun parse(data: JSONArray) = mutableListOf<IdPublicProfile>().also {
            for (i in 0 until data.length()) {
                // Declared inside the loop, so a failing element leaves it null rather than
                // re-adding the previous profile; for example, three entries where the second
                // lacks connectedSystems give two profiles.
                var profile: IdPublicProfile? = null
                try {
                    data.optJSONObject(i)?.let {
                        profile = IdPublicProfile(it)
                    }
                } catch (exception: JSONException) {
                    AppUtils.logError("IdPublicProfile","JSON Parse error ${exception.localizedMessage}")
                } catch (exception: ParseException){
                    AppUtils.logError("IdPublicProfile","JSON Parse error ${exception.localizedMessage}")
                }
                profile?.let { record ->
                    it.add(record)
                }
            }
        }

    }


    /**
     * Null when the account has no scid, because IdFriendInfo needs one. mutualFriends is always 0
     * here. Only the game of each connected system is carried over.
     */
    val toFriendInfo: IdFriendInfo?
        get() {
            account.scid?.let {
                return IdFriendInfo(
                    account = it,
                    name = this.name,
                    image = this.image,
                    presence = this.presence,
                    relationship = this.relationship,
                    mutualFriends = 0,
                    blockIncomingFriendRequests = this.blockIncomingFriendRequests,
                    connectedSystems = this.connectedSystems.map{ connectedSystem -> connectedSystem.game }
                )
            }
            // Reached only when the account has no scid.
            return null
        }



}
