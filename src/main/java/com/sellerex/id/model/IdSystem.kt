/*
 * Describes one game system entry. It can be built from JSON, restored from a Parcel, and written
 * back to JSON with the same keys. Every field except `name` and `isNew` is optional: it is
 * omitted from JSON when null, and written to a parcel as null. The display names are looked up at
 * call time in the shared local assets, keyed by `name`.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable

import androidx.core.os.ParcelCompat

import com.sellerex.id.SupercellId
import com.sellerex.id.util.KParcelable

import org.json.JSONArray
import org.json.JSONObject

data class IdSystem(
    val name: String,
    val isNew: Boolean,
    val appStoreLink: String?,
    val deepLink: String?,
    val seasonPassDeepLink: String?,
    val season: IdSeason?
) : KParcelable {

    /**
     * Only "system" is required, since `getString` throws without it. "new" defaults to false when
     * it is missing or not a boolean. The link fields become null when absent or not strings. The
     * store link comes from the "android" key inside "appStoreLinks".
     */
    constructor(data: JSONObject) : this(
        name = data.getString("system"),
        isNew = data.opt("new") as? Boolean ?: false,
        appStoreLink = data.optJSONObject("appStoreLinks")?.opt("android") as? String,
        deepLink = data.opt("deeplink") as? String,
        seasonPassDeepLink = data.opt("seasonPassDeeplink") as? String,
        season = data.optJSONObject("season")?.let(::IdSeason)
    )

    /**
     * Looks up the English default for "game_name_<name>" (for example, name "abc" uses key
     * "game_name_abc") and falls back to the raw name.
     */
    val analyticsName: String
        get() = SupercellId.sharedServices.localAssets.instantDefaultEnglishString("game_name_$name") ?: name

    /**
     * The localized name for the same key, or "" when the lookup returns null.
     */
    val comparableName: String
        get() = SupercellId.sharedServices.localAssets.instantString("game_name_$name").orEmpty()

    /**
     * Reads in exactly the order `writeToParcel` writes: name, isNew, three strings, season.
     * `name` must be non-null.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString()!!,
        isNew = ParcelCompat.readBoolean(parcel),
        appStoreLink = parcel.readString(),
        deepLink = parcel.readString(),
        seasonPassDeepLink = parcel.readString(),
        season = parcel.readParcelable(IdSeason::class.java.classLoader)
    )

    /**
     * Mirrors the JSON constructor, so parsing the output restores an equal value. "new" is always
     * written; `putOpt` skips null values, leaving those keys absent.
     */
    fun toJSONObject(): JSONObject =
        JSONObject().apply {
            put("system", name)
            put("new", isNew)
            appStoreLink?.let { link ->
                put("appStoreLinks", JSONObject().apply {
                    put("android", link)
                })
            }
            putOpt("deeplink", deepLink)
            putOpt("seasonPassDeeplink", seasonPassDeepLink)
            putOpt("season", season?.toJSONObject())
        }

    override fun writeToParcel(dest: Parcel, flags: Int) =
        dest.run {
            writeString(name)
            ParcelCompat.writeBoolean(this, isNew)
            writeString(appStoreLink)
            writeString(deepLink)
            writeString(seasonPassDeepLink)
            writeParcelable(season, flags)
        }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdSystem> {

            override fun createFromParcel(source: Parcel) =
                IdSystem(source)

            override fun newArray(size: Int): Array<IdSystem?> =
                arrayOfNulls(size)
        }

        /**
         * Array elements that aren't JSON objects are skipped. An object without "system" still
         * throws from the constructor.
         */
        fun parse(data: JSONArray): List<IdSystem> =
            buildList {
                for (index in 0 until data.length()) {
                    data.optJSONObject(index)?.let(::IdSystem)?.let { add(it) }
                }
            }

    }

}
