/*
 * Parcelable base whose describeContents defaults to 0, leaving implementers only writeToParcel.
 */
package com.sellerex.id.util

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
}
