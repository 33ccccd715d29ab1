/*
 * Holds the e-mail, phone and recovery-code data of an enable account protection flow and converts
 * it to and from an Android Parcel and a JSONObject. The Parcel constructor must read fields in
 * the exact order writeToParcel writes them, and CREATOR gives that constructor to Android. The
 * JSON constructor and toJSONObject use the same key names.
 */
package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

public data class IdEnableAccountProtectionDetails(
    /** Email address to link with the account */
    public val email: String,
    /** Email state */
    public val emailState: String? = null,
    /** Authentication token for the email */
    public val emailAuthenticationToken: String? = null,
    /** List of recovery codes */
    public val recoveryCodes: List<String>? = null,
    /** Token related with recovery codes */
    public val recoveryCodesToken: String? = null,
    /** Phone number */
    public val phone: String? = null,
    /** Phone state */
    public val phoneState: String? = null,
    /** Authentication token for the phone number */
    public val phoneAuthenticationToken: String? = null
) : Parcelable {

    /**
     * Reads the eight fields in writeToParcel's order, so moving one read shifts every later
     * value. A null email throws IllegalStateException. createStringArrayList returns null when
     * writeStringList was given a null list, so a missing list stays null instead of becoming
     * empty.
     */
    internal constructor(parcel: Parcel) : this(
        parcel.readString() ?: throw IllegalStateException("Email cannot be null"),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * getString throws JSONException when email or emailState is missing. Every other key goes
     * through opt and as? String, so an absent or non-string value becomes null. Non-string
     * entries of recoveryCodes are dropped, so ["a", 5, "b"] gives ["a", "b"].
     */
    internal constructor(jsonObject: JSONObject) : this(
        jsonObject.getString("email"),
        jsonObject.getString("emailState"),
        jsonObject.opt("emailAuthenticationToken") as? String,
        jsonObject.optJSONArray("recoveryCodes")?.let { json ->
            (0 until json.length()).mapNotNullTo(ArrayList()) { json.opt(it) as? String }
        },
        jsonObject.opt("recoveryCodesToken") as? String,
        jsonObject.opt("phone") as? String,
        jsonObject.opt("phoneState") as? String,
        jsonObject.opt("phoneAuthenticationToken") as? String
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(emailState)
        parcel.writeString(emailAuthenticationToken)
        parcel.writeStringList(recoveryCodes)
        parcel.writeString(recoveryCodesToken)
        parcel.writeString(phone)
        parcel.writeString(phoneState)
        parcel.writeString(phoneAuthenticationToken)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IdEnableAccountProtectionDetails> {
        override fun createFromParcel(parcel: Parcel) = IdEnableAccountProtectionDetails(parcel)

        override fun newArray(size: Int) = arrayOfNulls<IdEnableAccountProtectionDetails>(size)
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the object
     * instead of being written as null.
     */
    public fun toJSONObject(): JSONObject =
        JSONObject().apply {
            put("email", email)
            put("emailState", emailState)
            put("emailAuthenticationToken", emailAuthenticationToken)
            put("recoveryCodes", recoveryCodes?.let { JSONArray(it) })
            put("recoveryCodesToken", recoveryCodesToken)
            put("phone", phone)
            put("phoneState", phoneState)
            put("phoneAuthenticationToken", phoneAuthenticationToken)
        }
}
