/*
 * Stores the email and marketing consent of a pending registration, and moves them through a
 * Parcel or a JSONObject. Each reader decodes fields in the order and under the keys its writer
 * uses.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import org.json.JSONObject

data class IdPendingRegistration(
    val email: String?,
    val acceptMarketing: Boolean,
) : Parcelable {

    /**
     * The read order must match writeToParcel: email first, then the boolean.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        ParcelCompat.readBoolean(parcel),
    )

    /**
     * A missing, null or non-Boolean acceptMarketing becomes false.
     */
    constructor(jsonObject: JSONObject) : this(
        email = jsonObject.optValue("email") as? String,
        acceptMarketing = jsonObject.optValue("acceptMarketing") as? Boolean ?: false,
    )

    override fun describeContents(): Int {
        return 0
    }

    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            // A null email drops the key. Reading it back gives null again.
            put("email", email)
            put("acceptMarketing", acceptMarketing)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        ParcelCompat.writeBoolean(parcel, acceptMarketing)
    }

    companion object CREATOR : Parcelable.Creator<IdPendingRegistration> {
        @JvmStatic
        fun initWithEmail(email: String, acceptMarketing: Boolean): IdPendingRegistration {
            return IdPendingRegistration(email, acceptMarketing)
        }

        override fun createFromParcel(parcel: Parcel): IdPendingRegistration {
            return IdPendingRegistration(parcel)
        }

        override fun newArray(size: Int): Array<IdPendingRegistration?> {
            return arrayOfNulls(size)
        }
    }
}

private fun JSONObject.optValue(name: String): Any? = opt(name).takeIf { it != null && it != JSONObject.NULL }
