/*
 * Holds a season as a start and an end Date. In JSON they are stored under startTime and endTime
 * as epoch milliseconds, and in a Parcel as two longs. The JSON constructor and toJSONObject use
 * the same keys, and the Parcel constructor reads start then end in the order writeToParcel writes
 * them.
 */
package com.sellerex.id.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

data class IdSeason(val start: Date, val end: Date) : KParcelable {
    /**
     * getLong throws JSONException when either key is missing or cannot be read as a long.
     */
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) : this(
            start = Date(jsonObject.getLong("startTime")),
            end = Date(jsonObject.getLong("endTime")))

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("startTime", start.time)
            put("endTime", end.time)
        }
    }

    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
            Date(parcel.readLong()),
            Date(parcel.readLong()))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start.time)
        dest.writeLong(end.time)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IdSeason> {
            override fun createFromParcel(source: Parcel): IdSeason = IdSeason(source)
            override fun newArray(size: Int): Array<IdSeason?> = arrayOfNulls(size)
        }
    }
}
