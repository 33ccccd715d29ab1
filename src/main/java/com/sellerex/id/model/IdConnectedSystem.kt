/*
 * Describes one connected system of a user. It is read from JSON with fallbacks to a nested
 * "account" object, can be written back to JSON, and can be passed through a Parcel. The parcel
 * constructor must read fields in the same order writeToParcel writes them: application, username,
 * progress, score, seasonPassActive. toJSONObject writes only non-null fields, and it puts values
 * that came from "account" at the top level.
 */
package com.sellerex.id.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONArray
import org.json.JSONObject

data class IdConnectedSystem(
    val application: IdApp,
    val username: String?,
    val progress: List<String>?,
    val score: Int?,
    val seasonPassActive: Boolean?
) : KParcelable {
    val game: String
        get() = application.game

    // Values missing at the top level are looked up in the nested "account" object
    constructor(
        jsonObject: JSONObject
    ) : this(
        application = IdApp.parse(jsonObject.getString("application")),
        username = jsonObject.opt("username") as? String ?: jsonObject.optJSONObject("account")?.opt("name") as? String,
        progress = (jsonObject.optJSONArray("progress") ?: jsonObject.optJSONObject("account")?.optJSONArray("progress"))?.let {
            (0 until it.length()).mapIndexed { _, i -> it.opt(i) as? String ?: "" }
        },
        score = jsonObject.opt("score") as? Int ?: jsonObject.optJSONObject("account")?.opt("score") as? Int,
        seasonPassActive = jsonObject.opt("seasonPassActive") as? Boolean
    )

    /**
     * Score and seasonPassActive go through writeValue and readValue so that null survives the
     * round trip. A parcel with no application makes the !! throw.
     */
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel): this(
        parcel.readParcelable(IdApp::class.java.classLoader)!!,
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readValue(null) as? Int,
        parcel.readValue(null) as? Boolean
    )

    fun toJSONObject() = JSONObject().apply {
        put("application", application.app)
        this@IdConnectedSystem.username?.let {
            put("username", it)
        }

        // Progress entries that were not strings in the source JSON were stored as empty strings,
        // so they come back out as "".
        this@IdConnectedSystem.progress?.let {
            put("progress", JSONArray().apply {
                it.forEach(this::put)
            })
        }

        this@IdConnectedSystem.score?.let {
            put("score", it)
        }

        this@IdConnectedSystem.seasonPassActive?.let {
            put("seasonPassActive", it)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeParcelable(application, flags)
            writeString(username)
            writeStringList(progress)
            writeValue(score)
            writeValue(seasonPassActive)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<IdConnectedSystem> {
            override fun createFromParcel(source: Parcel) = IdConnectedSystem(source)

            override fun newArray(size: Int) = arrayOfNulls<IdConnectedSystem>(size)
        }

        /**
         * Elements that are not JSON objects are skipped, but an object without "application"
         * still throws from the constructor.
         */
        fun parse(data: JSONArray) = (0 until data.length()).mapNotNull {
            data.optJSONObject(it)?.let {
                IdConnectedSystem(it)
            }
        }
    }
}
