/*
 * Holds a user's current email and an optional pending future email, each with a state string and
 * an optional authentication token, and converts them to and from Android Parcels and org.json
 * objects. The Parcel constructor must read the six fields in the order writeToParcel writes them,
 * and the JSON constructor must use the key names toJSONObject writes.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

data class IdChangeEmailDetails(
    val currentEmail: String,
    val currentEmailState: String,
    val currentEmailAuthenticationToken: String? = null,
    val futureEmail: String? = null,
    val futureEmailState: String? = null,
    val futureEmailAuthenticationToken: String? = null
) : Parcelable {

    /**
     * A null current email or state throws here instead of building an object that breaks its
     * non-null fields.
     */
    constructor(parcel: Parcel) : this(
        currentEmail = parcel.readString() ?: throw IllegalStateException("Current email cannot be null"),
        currentEmailState = parcel.readString() ?: throw IllegalStateException("Current email state cannot be null"),
        currentEmailAuthenticationToken = parcel.readString(),
        futureEmail = parcel.readString(),
        futureEmailState = parcel.readString(),
        futureEmailAuthenticationToken = parcel.readString()
    )

    /**
     * getString throws if either required key is missing. The safe casts turn an absent or
     * non-string optional value into null.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) : this(
        currentEmail = jsonObject.getString("currentEmail"),
        currentEmailState = jsonObject.getString("currentEmailState"),
        currentEmailAuthenticationToken = jsonObject.opt("currentEmailAuthenticationToken") as? String,
        futureEmail = jsonObject.opt("futureEmail") as? String,
        futureEmailState = jsonObject.opt("futureEmailState") as? String,
        futureEmailAuthenticationToken = jsonObject.opt("futureEmailAuthenticationToken") as? String,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currentEmail)
        parcel.writeString(currentEmailState)
        parcel.writeString(currentEmailAuthenticationToken)
        parcel.writeString(futureEmail)
        parcel.writeString(futureEmailState)
        parcel.writeString(futureEmailAuthenticationToken)
    }

    /**
     * No flags are reported because the object holds only strings.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * org.json drops a key when it is put with a null value, so unset optional fields are simply
     * absent, and the JSON constructor reads them back as null.
     */
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("currentEmail", currentEmail)
            put("currentEmailState", currentEmailState)
            put("currentEmailAuthenticationToken", currentEmailAuthenticationToken)
            put("futureEmail", futureEmail)
            put("futureEmailState", futureEmailState)
            put("futureEmailAuthenticationToken", futureEmailAuthenticationToken)
        }
    }

    /**
     * Naming the companion CREATOR lets Android's Parcelable machinery find it when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<IdChangeEmailDetails> {
        override fun createFromParcel(parcel: Parcel): IdChangeEmailDetails {
            return IdChangeEmailDetails(parcel)
        }

        override fun newArray(size: Int): Array<IdChangeEmailDetails?> {
            return arrayOfNulls(size)
        }
    }
}
