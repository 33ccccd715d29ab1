/*
 * Holds one signed-in account and converts it to and from JSON and a Parcel. The JSON constructor
 * accepts an older key for the app account and supplies defaults for missing fields, and
 * toJsonObject writes only the current keys. The Parcel writer and the Parcel constructor must
 * keep the same field order.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import com.sellerex.id.model.AccountId
import com.sellerex.id.util.KParcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class IdAccount @JvmOverloads constructor(
    val supercellId: String,
    val email: String?,
    val appAccount: String?,
    val scidToken: String,
    val error: String? = null,
    val rememberMe: Boolean = false
) : KParcelable {

    internal val accountId: AccountId
        get() = AccountId(supercellId)

    /**
     * Returns a copy of this with email, app account and error set to null if they were empty strings
     */
    fun copyWithEmptyStringsAsNulls(): IdAccount {
        return copy(
            email = email.nullIfEmpty(),
            appAccount = appAccount.nullIfEmpty(),
            error = error.nullIfEmpty()
        )
    }

    /**
     * Null optional fields are left out rather than written as JSON null, and the JSON constructor
     * turns a missing key back into null. The app account is written only under KEY_APP_ACCOUNT.
     */
    fun toJsonObject() = JSONObject().apply {
        put(KEY_SCID, supercellId)
        email?.let { put(KEY_EMAIL, it) }
        appAccount?.let { put(KEY_APP_ACCOUNT, it) }
        put(KEY_SCIDTOKEN, scidToken)
        error?.let { put(KEY_ERROR, it) }
        put(KEY_REMEMBER_ME, rememberMe)
    }

    /**
     * This order must match the Parcel constructor read for read, since a Parcel has no field
     * names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(supercellId)
        dest.writeString(email)
        dest.writeString(appAccount)
        dest.writeString(scidToken)
        dest.writeString(error)
        ParcelCompat.writeBoolean(dest, rememberMe)
    }

    companion object {
        fun parse(data: JSONArray): List<IdAccount> {
            // Elements that are not objects give null from optJSONObject and are skipped. An
            // object without "scid" throws in the constructor, is logged and is dropped, so the
            // list can be shorter than the array.
            return (0 until data.length()).mapNotNull { index ->
                try {
                    data.optJSONObject(index)?.let { IdAccount(it) }
                } catch (e: JSONException) {
                    log(TAG, "JSON Parse error ${e.localizedMessage}")
                    null
                }
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdAccount> {
            override fun createFromParcel(source: Parcel): IdAccount {
                return IdAccount(source)
            }

            override fun newArray(size: Int): Array<IdAccount?> {
                return arrayOfNulls(size)
            }
        }

        private const val KEY_SCID = "scid"
        private const val KEY_EMAIL = "email"

        /** The app account may be stored under either of these keys, so both are checked. */
        private const val KEY_APP_ACCOUNT = "appAccount"
        /**
         * Read only as a fallback in the JSON constructor, and never written.
         */
        private const val KEY_OLD_PLAYER_ID = "playerId"
        private const val KEY_SCIDTOKEN = "scidToken"
        private const val KEY_ERROR = "error"
        private const val KEY_REMEMBER_ME = "rememberMe"

        private const val TAG = "IdAccount"

        /**
         * A missing key gives null and an explicit JSON null gives JSONObject.NULL, and both map
         * to null here. A non-string value does not become text: {"email": 5} yields null.
         */
        private fun JSONObject.optStringOrNull(name: String): String? {
            return when (val value = opt(name)) {
                null, JSONObject.NULL -> null
                else -> value as? String
            }
        }

        /**
         * Only a real JSON boolean counts, so "true" as a string gives null, which the constructor
         * turns into false.
         */
        private fun JSONObject.optBooleanOrNull(name: String): Boolean? {
            return when (val value = opt(name)) {
                null, JSONObject.NULL -> null
                else -> value as? Boolean
            }
        }
    }

    /**
     * The !! on supercellId and scidToken fails with NullPointerException if the Parcel holds null
     * there. writeToParcel writes non-null Strings in those positions.
     */
    constructor(parcel: Parcel) : this(
        supercellId = parcel.readString()!!,
        email = parcel.readString(),
        appAccount = parcel.readString(),
        scidToken = parcel.readString()!!,
        error = parcel.readString(),
        rememberMe = ParcelCompat.readBoolean(parcel),
    )

    /**
     * getString throws JSONException when "scid" is missing. A missing scidToken becomes "", and
     * appAccount falls back to the "playerId" key.
     */
    constructor(jsonObject: JSONObject) : this(
        supercellId = jsonObject.getString(KEY_SCID),
        email = jsonObject.optStringOrNull(KEY_EMAIL),
        appAccount = jsonObject.optStringOrNull(KEY_APP_ACCOUNT) ?: jsonObject.optStringOrNull(KEY_OLD_PLAYER_ID),
        scidToken = jsonObject.optStringOrNull(KEY_SCIDTOKEN) ?: "",
        error = jsonObject.optStringOrNull(KEY_ERROR),
        rememberMe = jsonObject.optBooleanOrNull(KEY_REMEMBER_ME) ?: false,
    )
}
