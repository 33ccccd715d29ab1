/*
 * Wraps an account identifier string so it can be passed between Android components as a
 * Parcelable, and recomputes a nullable tag from it with HashTagCodeGenerator.toCode on every
 * read.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.HashTagCodeGenerator
import com.sellerex.id.util.KParcelable

data class AccountId(val scid: String) : KParcelable {

    val tag: String?
        get() = HashTagCodeGenerator.toCode(scid)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scid)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountId> {

            // Reads back the single string that writeToParcel wrote; the !! throws if the parcel
            // holds null there.
            override fun createFromParcel(source: Parcel): AccountId = AccountId(source.readString()!!)

            override fun newArray(size: Int): Array<AccountId?> = arrayOfNulls(size)

        }

    }

}
