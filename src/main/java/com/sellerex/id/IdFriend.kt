/*
 * Builds IdFriend values from a JSON object, from a JSON array of such objects, or from a Friend
 * notification. When the scid is absent, each path returns null or skips the entry instead of
 * throwing. The image comes from ProfileImage.create with an avatar value and a URL, and either
 * may be null.
 */
package com.sellerex.id

import resources.AppUtils

import com.sellerex.id.model.AccountId
import com.sellerex.id.model.ProfileImage
import com.sellerex.websocket.proxy.protocol.notifications.friends.Friend

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public data class IdFriend(
        public val supercellId: String,
        public val name: String,
        public val image: ProfileImage) {

    /**
     * Builds a new AccountId from supercellId on every read.
     */
    public val accountId: AccountId
        get() = AccountId(this.supercellId)
    public fun getAvatarImage(): String? {
        return this.image.getAvatarStringOrUrl()
    }

    companion object {
        /**
         * A missing "scid" makes getString throw; the JSONException is logged and null is
         * returned. name falls back to an empty string when it is absent or not a string.
         */
        public fun parseFriend(jsonObject: JSONObject): IdFriend? {
            try {
                val friend = IdFriend(
                        jsonObject.getString("scid"),
                        (jsonObject.opt("name") as? String) ?: "",
                        ProfileImage.create(
                                jsonObject.opt("avatarImage") as? String,
                                jsonObject.opt("imageURL") as? String
                        )
                )
                return friend;
            } catch (ex: JSONException) {
                AppUtils.log("IdFriend", "JSON Parse error "+ex.localizedMessage)
                return null;
            }
        }

        public fun parseFriends(data: JSONArray): List<IdFriend> {
            val friendsList = ArrayList<IdFriend>()
            // For a length of 0 the range 0..-1 is empty, so an empty list is returned. Entries
            // that are not objects, or that fail parseFriend, are skipped.
            for (i in 0..data.length() - 1) {
                val friendJson = data.optJSONObject(i);
                val friend: IdFriend?;
                if (friendJson != null) {
                    friend = parseFriend(friendJson)
                } else {
                    friend = null;
                }
                if (friend != null) {
                    friendsList.add(friend)
                }
            }
            return friendsList
        }

        public fun parseFriend(message: Friend): IdFriend? {
            val account = com.sellerex.id.model.IdSocialAccount.parse(message.account)
            // Returns null when the account does not parse, has no scid, or its scid holds a null
            // inner scid.
            if (account != null && account.scid != null) {
                return IdFriend(
                        supercellId = account.scid?.scid ?: return null,
                        name = message.name,
                        image = ProfileImage.create(
                                message.image?.avatarImage,
                                message.image?.imageUrl
                        )
                )
            } else {
                return null
            }
        }
    }
}
