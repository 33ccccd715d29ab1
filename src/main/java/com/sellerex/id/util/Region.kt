/*
 * Parcelable region record of name, code and numeric country code, whose index is the name's first
 * letter with accents stripped except under four listed languages.
 */
package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable

import com.sellerex.id.SupercellId

import java.text.Normalizer

data class Region(
        val name: String,
        val code: String,
        val countryCode: Int
) : KParcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a null string throws here.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()
    )

    val index: String
        get() {
            // An empty name throws here.
            val firstCharacter = name.substring(0, 1)
            return if (shouldDecompose()) {
                // NFD splits an accented letter into base plus mark, so keeping one char turns É
                // into E.
                Normalizer.normalize(
                        firstCharacter,
                        Normalizer.Form.NFD
                ).substring(0, 1)
            } else {
                firstCharacter
            }
        }

    private fun shouldDecompose(): Boolean {
        return !listOf("fi", "sv", "da", "no").contains(SupercellId.sharedServices.configuration.language)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(name)
        writeString(code)
        writeInt(countryCode)
    }

    companion object {
        const val usCode = "us"

        @JvmField
        val CREATOR: Parcelable.Creator<Region> = parcelableCreator(::Region)
    }
}
