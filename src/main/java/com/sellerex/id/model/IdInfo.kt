/*
 * Holds the systems offered to a user and the identifiers of those already connected, converting
 * to and from a JSON object and a Parcel. The JSON constructor drops malformed array entries
 * instead of failing. toJSONObject writes the same two keys in the same shape, so its output can
 * be fed back to the JSON constructor.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class IdInfo(
        val availableSystems: List<IdSystem>,
        val connectedSystems: List<String>
) : KParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdInfo> = object : Parcelable.Creator<IdInfo> {
            override fun createFromParcel(source: Parcel): IdInfo = IdInfo(source)

            override fun newArray(size: Int): Array<IdInfo?> = arrayOfNulls(size)
        }

        /**
         * A missing array gives an empty list, and entries that are not JSON objects are skipped,
         * so [{...}, 5] yields one IdSystem.
         */
        private fun parseAvailableSystems(data: JSONObject) =
                data.optJSONArray("availableSystems")?.let { array ->
                    (0 until array.length()).mapNotNull { index ->
                        array.optJSONObject(index)?.let { IdSystem(it) }
                    }
                } ?: emptyList()

        /**
         * Each entry must be an object whose "system" value is a string; {"system": 7} or a bare
         * string entry is dropped.
         */
        private fun parseConnectedSystems(data: JSONObject) =
                data.optJSONArray("connectedSystems")?.let { array ->
                    (0 until array.length()).mapNotNull { index ->
                        array.optJSONObject(index)?.opt("system") as? String
                    }
                } ?: emptyList()
    }

    @Throws(JSONException::class)
    constructor(data: JSONObject)
            : this(
            availableSystems = parseAvailableSystems(data),
            connectedSystems = parseConnectedSystems(data)
    )

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject = JSONObject().apply {
        put("availableSystems", JSONArray(availableSystems.map { it.toJSONObject() }))
        put("connectedSystems", JSONArray(connectedSystems.map { JSONObject().apply { put("system", it) } }))
    }

    /**
     * writeTypedList and writeStringList pair with createTypedArrayList and createStringArrayList
     * in the Parcel constructor and must stay in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(availableSystems)
        dest.writeStringList(connectedSystems)
    }

    constructor(parcel: Parcel) : this(
            availableSystems = parcel.createTypedArrayList(IdSystem.CREATOR)!!,
            connectedSystems = parcel.createStringArrayList()!!
    )
}
