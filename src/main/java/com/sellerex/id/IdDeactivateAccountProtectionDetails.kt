package com.sellerex.id

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

public data class IdDeactivateAccountProtectionDetails(
    /** Email address linked to account protection */
    public val email: String,
    /** Email state */
    public val emailState: String? = null,
    /** Authentication token for the email */
    public val emailAuthenticationToken: String? = null
) : Parcelable {

    /**
     * Fields are read back in the same order writeToParcel writes them; a null email fails with
     * IllegalStateException. The emailState is read as nullable, as IdEnableAccountProtectionDetails
     * reads its states: Settings opens the flow with the e-mail only, and the back stack parcels it
     * for a restored window.
     */
    internal constructor(parcel: Parcel) : this(
        parcel.readString() ?: throw IllegalStateException("Email cannot be null"),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * getString throws JSONException when email or emailState is absent; a token that is missing
     * or not a string becomes null.
     */
    internal constructor(jsonObject: JSONObject) : this(
        jsonObject.getString("email"),
        jsonObject.getString("emailState"),
        jsonObject.opt("emailAuthenticationToken") as? String
    )

    /**
     * Order must match the Parcel constructor, or fields shift into each other on restore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(emailState)
        parcel.writeString(emailAuthenticationToken)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IdDeactivateAccountProtectionDetails> {
        override fun createFromParcel(parcel: Parcel) = IdDeactivateAccountProtectionDetails(parcel)

        override fun newArray(size: Int) = arrayOfNulls<IdDeactivateAccountProtectionDetails>(size)
    }

    public fun toJSONObject(): JSONObject =
        JSONObject().apply {
            put("email", email)
            put("emailState", emailState)
            put("emailAuthenticationToken", emailAuthenticationToken)
        }
}
