/*
 * Identifies an app by a game name plus an environment. The app getter joins them as
 * "game-environment", parse splits that string back, and the class can cross Parcel boundaries.
 * analyticsName looks up an English "game_name_<game>" string in SupercellId's shared local assets
 * and falls back to the raw game.
 */
package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.SupercellId
import com.sellerex.id.util.KParcelable

data class IdApp(val game: String,
                 val environment: String) : KParcelable {

    val app: String
        get() = "$game-$environment"

    val analyticsName: String
        get() = SupercellId.sharedServices.localAssets.instantDefaultEnglishString("game_name_$game") ?: game

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(game)
        dest.writeString(environment)
    }

    companion object {

        /**
         * Splits only at the first hyphen, so "abc-prod-eu" gives game "abc" and environment
         * "prod-eu"; a string with no hyphen throws IndexOutOfBoundsException.
         */
        fun parse(app: String): IdApp {
            val values = app.split("-", limit = 2)
            return IdApp(values[0], values[1])
        }

        /**
         * Entries that fail to parse are skipped without notice, so the result can be shorter than
         * apps.
         */
        fun parse(apps: List<String>): List<IdApp> =
                mutableListOf<IdApp>().apply {
                    apps.forEach {
                        var app: IdApp? = null
                        try {
                            app = parse(it)
                        } catch (e: Exception) {

                        }

                        if (app != null) {
                            add(app!!)
                        }
                    }
                }

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdApp> {

            override fun createFromParcel(source: Parcel): IdApp = IdApp(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<IdApp?> = arrayOfNulls(size)

        }

    }

}
