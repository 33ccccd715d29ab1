/*
 * Keeps the email-login state and moves it through a Parcel or a JSONObject. Both formats carry
 * the same three fields, and each format's reader mirrors its writer.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import org.json.JSONObject

data class IdLoginDetails(
    val email: String?,
    val remember: Boolean,
    val loginRequestSent: Boolean,
) : Parcelable {

    /**
     * Fields are read in the same order writeToParcel writes them. Changing either order alone
     * would swap values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        ParcelCompat.readBoolean(parcel),
        ParcelCompat.readBoolean(parcel),
    )

    /**
     * A missing key, a JSON null or a value of the wrong type gives a null email or false.
     */
    constructor(jsonObject: JSONObject) : this(
        email = jsonObject.optValue("email") as? String,
        remember = jsonObject.optValue("remember") as? Boolean ?: false,
        loginRequestSent = jsonObject.optValue("loginRequestSent") as? Boolean ?: false,
    )

    override fun describeContents(): Int {
        return 0
    }

    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            // With org.json, putting a null email removes the key. The JSON constructor then reads
            // it back as null.
            put("email", email)
            put("remember", remember)
            put("loginRequestSent", loginRequestSent)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        ParcelCompat.writeBoolean(parcel, remember)
        ParcelCompat.writeBoolean(parcel, loginRequestSent)
    }

    companion object CREATOR : Parcelable.Creator<IdLoginDetails> {
        @JvmStatic
        fun newPendingLoginWithEmail(email: String, remember: Boolean): IdLoginDetails {
            // A pending login always has loginRequestSent set to true.
            return IdLoginDetails(email, remember, true)
        }

        override fun createFromParcel(parcel: Parcel): IdLoginDetails {
            return IdLoginDetails(parcel)
        }

        override fun newArray(size: Int): Array<IdLoginDetails?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * opt gives null for a missing key and JSONObject.NULL for an explicit null. Both are treated as
 * absent.
 */
private fun JSONObject.optValue(name: String): Any? = opt(name).takeIf { it != null && it != JSONObject.NULL }
