/*
 * Builds a user's ID profile from a server JSON object and writes it back out as JSON, and also
 * restores and stores it through an Android Parcel. The JSON constructor reads nested objects
 * leniently and substitutes defaults (the current time, false, tier 1) for absent or null values.
 * It reads universalLink, forcedOfflineStatus and both system arrays with the throwing getters, so
 * a missing key there makes parsing throw JSONException. Derived properties choose the picture to
 * show, check whether changes are allowed right now, and merge the available and connected systems
 * into one list of games.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import com.sellerex.id.ui.onboarding.Onboarding
import com.sellerex.id.util.KParcelable
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

data class IdProfile(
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
    val availableSystems: List<IdSystem>,
    val connectedSystems: List<IdConnectedSystem>,
    val supportTier: Int,
    val hasYoungPlayerAccountsConnected: Boolean,
    val email: String?,
    val accountProtection: IdAccountProtection?,
    val conf: JSONObject?
) : KParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdProfile> = object : Parcelable.Creator<IdProfile> {
            override fun createFromParcel(source: Parcel): IdProfile = IdProfile(source)

            override fun newArray(size: Int): Array<IdProfile?> = arrayOfNulls(size)
        }
    }

    /**
     * A changeAllowed value that is missing, null or not an Int or Long becomes the construction
     * time, so a profile without one allows the change at once. supportTier keeps a JSON value
     * only if it arrives as an Int. For example, 2 stays 2, but a missing key or a Double gives 1.
     */
    constructor(data: JSONObject) : this(
        account = IdSocialAccount.parse(data),
        name = data.optJSONObject("name")?.valueOrNull("name") as? String,
        nameChangeAllowed = data.optJSONObject("name")?.valueOrNull("changeAllowed")?.toMillis()?.let(::Date)
            ?: Date(),
        avatarImage = data.optJSONObject("avatarImage")?.valueOrNull("image") as? String,
        imageURL = data.optJSONObject("imageURL")?.valueOrNull("URL") as? String,
        imageId = data.optJSONObject("imageURL")?.valueOrNull("imageId") as? String,
        imageChangeAllowed = data.optJSONObject("imageURL")?.valueOrNull("changeAllowed")?.toMillis()
            ?.let(::Date) ?: Date(),
        underReviewImageURL = data.optJSONObject("underReviewImageURL")?.valueOrNull("URL") as? String,
        underReviewImageId = data.optJSONObject("underReviewImageURL")?.valueOrNull("imageId") as? String,
        qrCodeURL = data.valueOrNull("qrCodeURL") as? String,
        universalLink = data.getString("universalLink"),
        forcedOfflineStatus = data.getBoolean("forcedOfflineStatus"),
        blockIncomingFriendRequests = data.valueOrNull("blockIncomingFriendRequests") as? Boolean ?: false,
        availableSystems = IdSystem.parse(data.getJSONArray("availableSystems")),
        connectedSystems = IdConnectedSystem.parse(data.getJSONArray("connectedSystems")),
        supportTier = data.valueOrNull("supportTier") as? Int ?: 1,
        hasYoungPlayerAccountsConnected = data.valueOrNull("hasYoungPlayerAccountsConnected") as? Boolean ?: false,
        email = data.optJSONObject("identifier")?.valueOrNull("value") as? String,
        accountProtection = data.optJSONObject("accountProtection")?.let(::IdAccountProtection),
        conf = data.optJSONObject("conf")
    )

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any reordering on either
     * side shifts every later field. The !! reads expect a parcel produced by writeToParcel, where
     * these values are never null.
     */
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readParcelable<IdSocialAccount>(IdSocialAccount::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readLong().let(::Date),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong().let(::Date),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        ParcelCompat.readBoolean(parcel),
        ParcelCompat.readBoolean(parcel),
        parcel.createTypedArrayList(IdSystem.CREATOR)!!,
        parcel.createTypedArrayList(IdConnectedSystem.CREATOR)!!,
        parcel.readInt(),
        ParcelCompat.readBoolean(parcel),
                parcel.readString(),
        parcel.readParcelable<IdAccountProtection>(IdAccountProtection::class.java.classLoader),
                parcel.readString()?.let(::JSONObject)
    )

    /**
     * An image under review wins over the approved image, which wins over the avatar. The first
     * two need both URL and id, so if imageURL is set but imageId is null and an avatar exists,
     * the result is Avatar.
     */
    val image: MyProfileImage
        get() = if (underReviewImageId != null && underReviewImageURL != null) {
            MyProfileImage.UnderReviewImage(underReviewImageURL, underReviewImageId)
        } else if (imageURL != null && imageId != null) {
            MyProfileImage.Image(imageURL, imageId)
        } else if (avatarImage != null) {
            MyProfileImage.Avatar(avatarImage)
        } else {
            MyProfileImage.Empty
        }

    val needsOnboarding: Boolean get() = Onboarding.needsOnboarding(account, name, avatarImage, imageURL, underReviewImageURL)

    /**
     * The comparison is >= 0, so the change becomes allowed at the exact stored instant. A date
     * defaulted at parse time is already reached.
     */
    val allowNicknameChange: Boolean get() = Date().compareTo(nameChangeAllowed) >= 0

    val allowImageChange: Boolean get() = Date().compareTo(imageChangeAllowed) >= 0

    /**
     * Computed once per instance on first access. Systems are matched by comparing the connected
     * game with the available name. A connected system with no matching available system is
     * dropped, and with duplicate names associateBy keeps the last one. For example, available A,
     * B, C with B connected gives A, C, B.
     */
    val games: List<IdGame> by lazy {
        val connectedSystemNames = connectedSystems.map { it.game }.toSet()

        val availableToSystemMap = availableSystems.associateBy { it.name }

        val connectedGames = connectedSystems.mapNotNull { connectedSystem ->
            availableToSystemMap[connectedSystem.game]?.let { matchingSystem ->
                IdGame(matchingSystem, connectedSystem)
            }
        }
        val remainingGames = availableSystems
            .filter { it.name !in connectedSystemNames }
            .map { IdGame(it, null) }

        // Games not yet connected come first, followed by the connected ones
        remainingGames + connectedGames
    }

    /**
     * Writes the same keys the JSON constructor reads, so the output can be parsed again. Dates
     * are written as Long milliseconds, which toMillis accepts on the way back in.
     */
    fun toJSONObject() = JSONObject().apply {
        account.scid?.let {
            put("scid", it)
        }
        account.appAccount?.also {
            put("app", it.app.app)
            put("appAccount", it.account)
        }
        if (name != null) {
            put("name", JSONObject().apply {
                put("name", name)
                put("changeAllowed", nameChangeAllowed.time)
            })
        }
        if (avatarImage != null) {
            put(
                "avatarImage",
                JSONObject().apply {
                    put("image", avatarImage)
                }
            )
        }
        if (imageURL != null) {
            put("imageURL", JSONObject().apply {
                put("URL", imageURL)
                // If imageId is null, JSONObject.put with a null value leaves the key out, and
                // parsing then yields a null imageId.
                put("imageId", imageId)
                put("changeAllowed", imageChangeAllowed.time)
            })
        }
        if (underReviewImageURL != null) {
            put("underReviewImageURL", JSONObject().apply {
                put("URL", underReviewImageURL)
                put("imageId", underReviewImageId)
            })
        }
        // putOpt skips null values, so absent optional fields produce no key rather than a JSON
        // null.
        putOpt("qrCodeURL", qrCodeURL)
        putOpt("universalLink", universalLink)
        put("forcedOfflineStatus", forcedOfflineStatus)
        put("blockIncomingFriendRequests", blockIncomingFriendRequests)
        put("availableSystems", JSONArray().apply {
            availableSystems.forEach {
                put(it.toJSONObject())
            }
        })
        put("connectedSystems", JSONArray().apply {
            connectedSystems.forEach {
                put(it.toJSONObject())
            }
        })
        put("supportTier", supportTier)
        put("hasYoungPlayerAccountsConnected", hasYoungPlayerAccountsConnected)
        putOpt("identifier", email?.let {
            JSONObject().apply {
                put("value", it)
            }
        })
        putOpt("accountProtection", accountProtection?.toJSONObject())
        putOpt("conf", conf)
    }

    /**
     * Field order here is the contract with the Parcel constructor. Nullable strings survive
     * writeString and readString as null. conf travels as its JSON text and is parsed again on
     * read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(account, flags)
        dest.writeString(name)
        dest.writeLong(nameChangeAllowed.time)
        dest.writeString(avatarImage)
        dest.writeString(imageURL)
        dest.writeString(imageId)
        dest.writeLong(imageChangeAllowed.time)
        dest.writeString(underReviewImageURL)
        dest.writeString(underReviewImageId)
        dest.writeString(qrCodeURL)
        dest.writeString(universalLink)
        ParcelCompat.writeBoolean(dest, forcedOfflineStatus)
        ParcelCompat.writeBoolean(dest, blockIncomingFriendRequests)
        dest.writeTypedList(availableSystems)
        dest.writeTypedList(connectedSystems)
        dest.writeInt(supportTier)
        ParcelCompat.writeBoolean(dest, hasYoungPlayerAccountsConnected)
                dest.writeString(email)
        dest.writeParcelable(accountProtection, flags)
        dest.writeString(conf?.toString())
    }
}

// Treats JSONObject.NULL the same as a missing value
private fun JSONObject.valueOrNull(name: String): Any? = opt(name)
    .takeUnless { it == null || it == JSONObject.NULL }

/**
 * Only Int and Long count as timestamps; any other type, such as a Double or a String, gives null,
 * and the caller then falls back to the current time.
 */
private fun Any.toMillis(): Long? = when (this) {
    is Int -> toLong()
    is Long -> this
    else -> null
}
