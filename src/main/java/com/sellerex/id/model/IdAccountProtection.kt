/*
 * Describes an account's remaining code count and optional recovery identifier, and moves it
 * through both Parcel and JSON. The Parcel constructor must read the fields in the order
 * writeToParcel writes them: int, type, then value.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONObject

data class IdAccountProtection(val remainingCodes: Int,
                                        val recoveryIdentifierType: String?,
                                        val recoveryIdentifierValue: String?) : KParcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString())

    constructor(data: JSONObject) : this(
            remainingCodes = (data.opt("remainingCodes") as? Int) ?: 0,
            recoveryIdentifierType = data.optJSONObject("recoveryIdentifier")?.opt("type") as? String,
            recoveryIdentifierValue = data.optJSONObject("recoveryIdentifier")?.opt("value") as? String
    )

    val recoveryPhoneNumber: String?
        get() = if (recoveryIdentifierValue != null && recoveryIdentifierType == "PHONE") recoveryIdentifierValue else null

    fun toJSONObject(): JSONObject = JSONObject().apply {
        put("remainingCodes", remainingCodes)
        // "recoveryIdentifier" is always written, as an empty object when both fields are null,
        // because putOpt skips null values.
        JSONObject().apply {
            putOpt("type", recoveryIdentifierType)
            putOpt("value", recoveryIdentifierValue)
        }.let {
            put("recoveryIdentifier", it)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(remainingCodes)
        dest.writeString(recoveryIdentifierType)
        dest.writeString(recoveryIdentifierValue)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdAccountProtection> {
            override fun createFromParcel(parcel: Parcel): IdAccountProtection = IdAccountProtection(parcel)

            override fun newArray(size: Int): Array<IdAccountProtection?> = arrayOfNulls(size)
        }
    }

}
