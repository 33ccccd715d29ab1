/*
 * Models a social account as one of two forms: a bare account id (Scid) or an account scoped to an
 * app (AppAccount). Values are built from a protocol message, from JSON, or from a Parcel. The
 * base class returns null for both `scid` and `appAccount`, and each subclass overrides just one
 * of them. The parcel layout relies on that: both slots are always written, and the reader picks
 * the form from whichever slot is non-null.
 */
package com.sellerex.id.model

import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable

import com.sellerex.id.util.KParcelable
import com.sellerex.websocket.proxy.protocol.common.IdSocialAccount as ProtocolIdSocialAccount

import org.json.JSONObject

sealed class IdSocialAccount : KParcelable {

    data class Scid(
        override val scid: AccountId
    ) : IdSocialAccount()

    data class AppAccount(
        override val appAccount: IdAppAccount
    ) : IdSocialAccount()

    open val scid: AccountId?
        get() = null

    open val appAccount: IdAppAccount?
        get() = null

    /**
     * For Scid this is the id's tag, or "" when the tag is null; for AppAccount it is the account
     * string.
     */
    val tag: String
        get() = when (this) {
            is Scid -> this.scid.tag.orEmpty()
            is AppAccount -> this.appAccount.account
        }

    /**
     * Writes two slots in a fixed order, scid then appAccount, and exactly one of them is null.
     * `createFromParcel` must read them in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(scid, flags)
        dest.writeParcelable(appAccount, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdSocialAccount> {

            override fun createFromParcel(source: Parcel): IdSocialAccount {
                val scid = source.readParcelable<AccountId>(AccountId::class.java.classLoader)
                val appAccount =
                    source.readParcelable<IdAppAccount>(IdAppAccount::class.java.classLoader)
                // Scid is checked first. If both slots are null, creation throws rather than
                // returning a default.
                return when {
                    scid != null -> Scid(scid)
                    appAccount != null -> AppAccount(appAccount)
                    else -> throw BadParcelableException("Could not create IdSocialAccount")
                }
            }

            override fun newArray(size: Int): Array<IdSocialAccount?> =
                arrayOfNulls(size)
        }

        /**
         * Returns null when no id case is set, when the account string is empty, or when an app
         * account lacks a non-empty account or a parsed app.
         */
        fun parse(message: ProtocolIdSocialAccount): IdSocialAccount? =
            when (message.idCase) {
                ProtocolIdSocialAccount.IdCase.ACCOUNT ->
                    message.account.account.takeIf { it.isNotEmpty() }?.let { value ->
                        Scid(AccountId(value))
                    }

                ProtocolIdSocialAccount.IdCase.APP_ACCOUNT ->
                    message.appAccount.run {
                        val account = this.account.takeIf { it.isNotEmpty() }
                        // An empty app string is skipped before `IdApp.parse`, so `app` stays null
                        // and the result is null.
                        val app = this.app.takeIf { it.isNotEmpty() }?.let { value ->
                            IdApp.parse(value)
                        }
                        if (account != null && app != null) {
                            AppAccount(IdAppAccount(account, app))
                        } else {
                            null
                        }
                    }

                else -> null
            }

        /**
         * Takes the Scid path only when "scid" is present, is not JSON null and is a string. Any
         * other value, such as a number, falls through to parsing the same object as an app
         * account. Never returns null; failures surface from `IdAppAccount.parse`.
         */
        fun parse(data: JSONObject): IdSocialAccount =
            data.opt("scid")
                .takeIf { it != null && it != JSONObject.NULL }
                .let { it as? String }
                ?.let(::AccountId)
                ?.let(::Scid)
                ?: IdAppAccount.parse(data)
                    .let(::AppAccount)

    }

}
