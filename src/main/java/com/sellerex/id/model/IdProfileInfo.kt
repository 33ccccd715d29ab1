/*
 * Builds a user's profile from a JSON object: account, name and image state, links, privacy flags,
 * friends, invites, shop items and support tier. The secondary constructor reads the nested name,
 * avatarImage, imageURL and underReviewImageURL objects through optJSONObject, so a missing part
 * becomes null, now, false, empty or 1. forcedOfflineStatus is read with getBoolean and throws
 * when absent. needsOnboarding is derived from the parsed fields.
 */
package com.sellerex.id.model

import com.sellerex.id.IdFriend
import com.sellerex.id.ui.onboarding.Onboarding
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

data class IdProfileInfo(

    val account: IdSocialAccount,

    val name: String?,
    val nameChangeAllowed: Date,

    val avatarImage: String?,

    val imageURL: String?,
    val imageId: String?,
    val imageChangeAllowed: Date,

    val underReviewImageURL: String?,
    val underReviewImageId: String?,

    val qrCodeURL: String?,
    val universalLink: String?,

    val forcedOfflineStatus: Boolean,
    val blockIncomingFriendRequests: Boolean,

    val friends: List<IdFriend>,
    val receivedInvitesCount: Int,
    val shopItems: List<IdShopItem>?,
    val supportTier: Int

) {

    /**
     * Recomputed on each access from the account, name and three image fields; as a body property
     * it is left out of equals and copy.
     */
    val needsOnboarding get() = Onboarding.needsOnboarding(account, name, avatarImage, imageURL, underReviewImageURL)

    /**
     * Some keys differ from the property names: receivedInvitesCount reads
     * incomingFriendRequestsCount, shopItems reads items, and imageURL and imageId share the
     * imageURL object. Optional values of the wrong type count as missing, so a count held as a
     * Long gives 0. shopItems stays null, not empty, when items is absent.
     */
    @Throws(JSONException::class)
    constructor(data: JSONObject) : this(
        account = IdSocialAccount.parse(data),

        name = data.optJSONObject("name")?.opt("name") as? String,

        nameChangeAllowed = data.optJSONObject("name")?.opt("changeAllowed")?.let {
            // Millisecond timestamps may arrive as Int or Long. Any other type, such as 1.7E12 as
            // a Double, yields null and falls back to the current time.
            when (it) {
                is Int -> Date(it.toLong())
                is Long -> Date(it)
                else -> null
            }
        } ?: Date(), // missing -> now

        avatarImage = data.optJSONObject("avatarImage")?.opt("image") as? String,
        imageURL = data.optJSONObject("imageURL")?.opt("URL") as? String,
        imageId = data.optJSONObject("imageURL")?.opt("imageId") as? String,
        imageChangeAllowed = data.optJSONObject("imageURL")?.opt("changeAllowed")?.let {
            // Uses the same Int/Long rule. A missing imageURL object also allows image changes
            // from now.
            when (it) {
                is Int -> Date(it.toLong())
                is Long -> Date(it)
                else -> null
            }
        } ?: Date(), // missing -> now
        underReviewImageURL = data.optJSONObject("underReviewImageURL")?.opt("URL") as? String,
        underReviewImageId = data.optJSONObject("underReviewImageURL")?.opt("imageId") as? String,
        qrCodeURL = data.opt("qrCodeURL") as? String,
        universalLink = data.opt("universalLink") as? String,
        forcedOfflineStatus = data.getBoolean("forcedOfflineStatus"),
        blockIncomingFriendRequests = data.opt("blockIncomingFriendRequests") as? Boolean
            ?: false, // missing -> false
        friends = data.optJSONArray("friends")?.let { IdFriend.parseFriends(it) }
            ?: emptyList(), // missing -> []
        receivedInvitesCount = data.opt("incomingFriendRequestsCount") as? Int
            ?: 0, // missing -> 0
        shopItems = data.optJSONArray("items")?.let { IdShopItem.parse(it) },
        supportTier = data.opt("supportTier") as? Int ?: 1
    )
}
