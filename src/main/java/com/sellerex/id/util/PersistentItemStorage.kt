/*
 * Stores pending email-change, account-protection-modification and account-protection-deactivation
 * details for one app and one account. Each item is kept as a JSON string under a key built from
 * the app value and the supercellId. Each item has a getter that parses on read and returns null
 * on missing or malformed JSON, a setter that serializes the details, and a clear that writes
 * null. When supercellId is null, reads return null and writes are dropped, so nothing is kept
 * without an account.
 */
package com.sellerex.id.util

import android.content.Context
import com.sellerex.id.IdChangeEmailDetails
import com.sellerex.id.IdDeactivateAccountProtectionDetails
import com.sellerex.id.IdEnableAccountProtectionDetails
import com.sellerex.id.model.IdApp
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper class for storing and retrieving application specific item data.
 */
internal class PersistentItemStorage(
    private val context: Context,
    val app: IdApp,
    val supercellId: String?
) {

    companion object {
        private const val TAG = "ItemStorage"

        private const val KEY_PENDING_EMAIL_CHANGE = "pendingEmailChange"
        private const val KEY_PENDING_ACCOUNT_PROTECTION_MODIFICATION = "pendingAccountProtectionModification"
        private const val KEY_PENDING_ACCOUNT_PROTECTION_DEACTIVATE = "pendingAccountProtectionDeactivate"
    }

    /**
     * For app value "game" and id "abc", keys look like "SCID_ITEM_game_abc_pendingEmailChange". A
     * null id would appear as "null" here, but getString and putString return before using it.
     */
    private val storagePrefix = "SCID_ITEM" + "_" + app.app + "_" + supercellId

    val pendingEmailChange: IdChangeEmailDetails?
        get() {
            // A malformed value is ignored, returns null and stays in storage until it is cleared
            // or overwritten.
            val changePersonalDetailsEmailJsonString = getString(KEY_PENDING_EMAIL_CHANGE)
            var changeEmailDetails: IdChangeEmailDetails? = null
            if (changePersonalDetailsEmailJsonString != null) {
                try {
                    changeEmailDetails = IdChangeEmailDetails(JSONObject(changePersonalDetailsEmailJsonString))
                } catch (e: JSONException) {
                }
            }
            return changeEmailDetails
        }

    fun setPendingEmailChange(changeEmailDetails: IdChangeEmailDetails) {
        putString(KEY_PENDING_EMAIL_CHANGE, changeEmailDetails.toJSONObject().toString())
    }

    fun clearPendingEmailChange() {
        putString(KEY_PENDING_EMAIL_CHANGE, null)
    }

    val pendingAccountProtectionModification: IdEnableAccountProtectionDetails?
        get() {
            val enableAccountProtectionDetailsString = getString(KEY_PENDING_ACCOUNT_PROTECTION_MODIFICATION)
            var enableAccountProtectionDetails: IdEnableAccountProtectionDetails? = null
            if (enableAccountProtectionDetailsString != null) {
                try {
                    enableAccountProtectionDetails =
                        IdEnableAccountProtectionDetails(JSONObject(enableAccountProtectionDetailsString))
                } catch (e: JSONException) {
                }
            }
            return enableAccountProtectionDetails
        }

    fun setPendingAccountProtectionModification(details: IdEnableAccountProtectionDetails) {
        putString(KEY_PENDING_ACCOUNT_PROTECTION_MODIFICATION, details.toJSONObject().toString())
    }

    fun clearPendingAccountProtectionModification() {
        putString(KEY_PENDING_ACCOUNT_PROTECTION_MODIFICATION, null)
    }

    val pendingAccountProtectionDeactivate: IdDeactivateAccountProtectionDetails?
        get() {
            val deactivateAccountProtectionDetailsString = getString(KEY_PENDING_ACCOUNT_PROTECTION_DEACTIVATE)
            var deactivateAccountProtectionDetails: IdDeactivateAccountProtectionDetails? = null
            if (deactivateAccountProtectionDetailsString != null) {
                try {
                    deactivateAccountProtectionDetails =
                        IdDeactivateAccountProtectionDetails(JSONObject(deactivateAccountProtectionDetailsString))
                } catch (e: JSONException) {
                }
            }
            return deactivateAccountProtectionDetails
        }

    fun setPendingAccountProtectionDeactivate(details: IdDeactivateAccountProtectionDetails) {
        putString(KEY_PENDING_ACCOUNT_PROTECTION_DEACTIVATE, details.toJSONObject().toString())
    }

    fun clearPendingAccountProtectionDeactivate() {
        putString(KEY_PENDING_ACCOUNT_PROTECTION_DEACTIVATE, null)
    }

    internal fun getString(key: String): String? {
        // A null supercellId means no account to scope to, so every read returns null.
        if (supercellId == null) return null
        val persistentStorage = PersistentStorage.getInstance(context)
        return persistentStorage.getString(storagePrefix + "_" + key)
    }

    internal fun putString(key: String, value: String?) {
        // A null supercellId means no account to scope to, so every write is dropped.
        if (supercellId == null) return
        val persistentStorage = PersistentStorage.getInstance(context)
        persistentStorage.putString(storagePrefix + "_" + key, value)
    }

}
