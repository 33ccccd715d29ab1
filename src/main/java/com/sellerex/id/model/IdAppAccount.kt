package com.sellerex.id.model

import android.os.Parcel
import android.os.Parcelable
import com.sellerex.id.util.KParcelable
import org.json.JSONObject

/**
 * Pairs an app account name with its IdApp. appAndAppAccount writes them as
 * "game-environment:account", and parse reads one back from that string or from JSON "app" and
 * "appAccount" keys.
 */
data class IdAppAccount(val account: String,
                        val app: IdApp) : KParcelable {

    val appAndAppAccount: String
        get() = "${app.app}:$account"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(account)
        dest.writeParcelable(app, flags)
    }

    companion object {

        fun parse(appAndAppAccount: String): IdAppAccount {
            // Splits at the first colon only, so "abc-prod:x:y" gives account "x:y"; a string with
            // no colon throws.
            val values = appAndAppAccount.split(":", limit = 2)
            return IdAppAccount(account = values[1], app = IdApp.parse(values[0]))
        }

        fun parse(jsonObject: JSONObject): IdAppAccount {
            val appAccount = jsonObject.getString("appAccount")
            val app = IdApp.parse(jsonObject.getString("app"))
            return IdAppAccount(appAccount, app)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdAppAccount> {

            override fun createFromParcel(source: Parcel): IdAppAccount =
                    IdAppAccount(account = source.readString()!!, app = source.readParcelable(IdApp::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<IdAppAccount?> = arrayOfNulls(size)

        }

    }

}
