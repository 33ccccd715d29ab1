/*
 * Keeps the signed-in account and a map of remembered accounts for one environment, and saves both
 * as JSON strings through getString and putString. loadAccounts must run first to fill the
 * in-memory state from storage. loadAccount, accountBound, forgetAccount, loginFailed and logout
 * then change currentAccount and storedAccounts, and each ends with saveAccounts. saveAccounts
 * rewrites both keys and passes the remember-me accounts to the shared account storage. The
 * tutorial flag, pending login and pending registration are read from and written to storage
 * directly, with no copy kept in memory.
 */
package com.sellerex.id.util

import android.content.Context
import com.sellerex.id.IdAccount
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.SupercellId
import com.sellerex.id.SupercellIdAccountStorage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper class for storing and retrieving accounts.
 */
internal open class PersistentAccountStorage(
    private val context: Context,
    val environment: String
) : SupercellIdAccountStorage {

    companion object {
        private const val TAG = "AccountStorage"

        private const val KEY_CURRENT_ACCOUNT = "currentAccount"
        private const val KEY_ACCOUNTS = "accounts"
        private const val KEY_TUTORIAL_COMPLETE = "tutorialComplete"
        private const val KEY_PENDING_LOGIN = "pendingLogin"
        private const val KEY_PENDING_REGISTRATION = "pendingRegistration"

        private const val LOGIN_ERROR_INVALID_TOKEN = "login_error_invalid_token"
        private const val LOGIN_ERROR_ACCOUNT_NOT_BOUND = "login_error_account_not_bound"

        /**
         * Reads the "scid" claim from the JWT body. It returns null when the body can't be read,
         * when the claim is absent or JSON null, or when the claim is not a string; for example, a
         * numeric scid of 123 fails the as? cast and gives null.
         */
        fun parseScid(scidToken: String): String? {
            val tokenBody = JwtUtil.getBody(scidToken) ?: return null
            // A JSON null counts as a missing value
            val scid = tokenBody.opt("scid")?.takeIf { it != JSONObject.NULL }
            return scid as? String
        }
    }

    /**
     * With environment "prod", keys become "SCID_prod_accounts", "SCID_prod_currentAccount" and so
     * on.
     */
    private val storagePrefix = "SCID_$environment"

    /**
     * Currently logged in account.
     */
    final override var currentAccount: IdAccount? = null
        private set

    /**
     * All accounts that are currently stored, keyed by their supercellId.
     */
    var storedAccounts: Map<String, IdAccount> = emptyMap()
        private set

    /**
     * A new sorted array is built on every read, so changing it leaves storedAccounts untouched;
     * accounts with a null email sort first.
     */
    override val accounts: Array<IdAccount>
        get() = storedAccounts.values.sortedBy { it.email }.toTypedArray()

    /**
     * Loads the current and the stored accounts from persistent storage.
     */
    fun loadAccounts() {
        val currentAccountString = getString(KEY_CURRENT_ACCOUNT)
        if (currentAccountString != null) {
            // Malformed JSON is ignored, and currentAccount keeps its previous value (null on a
            // fresh instance).
            try {
                val currentAccountJson = JSONObject(currentAccountString)
                currentAccount = IdAccount(currentAccountJson)
            } catch (e: JSONException) {
            }
        }
        val accountsString = getString(KEY_ACCOUNTS)
        if (accountsString != null) {
            try {
                val accountsJson = JSONArray(accountsString)
                // One unparsable entry throws and drops the whole list, leaving storedAccounts
                // unchanged. If two entries share a supercellId, toMap keeps the later one.
                storedAccounts = (0 until accountsJson.length())
                    .map { IdAccount(accountsJson.getJSONObject(it)) }
                    .map { it.supercellId to it }
                    .toMap()
            } catch (e: JSONException) {
            }
        }
    }

    private fun saveAccounts() {
        val currentAccountJson = currentAccount?.toJsonObject()
        // With no current account this writes the string "null". On the next load,
        // JSONObject("null") throws, so currentAccount stays null.
        putString(KEY_CURRENT_ACCOUNT, currentAccountJson.toString())

        // JSONArray.put returns the same array, so the fold adds every account to a single array.
        val accountsJson = storedAccounts.values.fold(JSONArray()) { jsonArray, account ->
            jsonArray.put(account.toJsonObject())
        }
        putString(KEY_ACCOUNTS, accountsJson.toString())

        SupercellId.getSharedServices().sharedAccountStorage.saveAccounts(
            storedAccounts.values.filter { it.rememberMe }
        )
    }

    /**
     * Sets account to be currently logged in one. Handles [storedAccounts] saving as well.
     */
    fun loadAccount(email: String?, scidToken: String, rememberMe: Boolean) {
        // Invalid input returns early, before any state change or save.
        if (scidToken.isEmpty()) {
            // Invalid scidToken
            return
        }

        val supercellId = parseScid(scidToken)
        if (supercellId == null || supercellId.isEmpty()) {
            // Failed to parse scid
            return
        }

        val storedAccount = storedAccounts[supercellId]
        if (storedAccount == null) {
            // A new account is remembered only if it was requested and there is room. For example,
            // with a limit of 50 and 50 stored, it becomes current with rememberMe false, and
            // logout will drop it.
            val shouldStore = rememberMe && storedAccounts.size < maxAccountCount

            currentAccount = IdAccount(supercellId, email, null, scidToken, null, shouldStore).also {
                setRemember(shouldStore, it)
            }

        } else {
            // The stored entry is refreshed with the new token, and its error is cleared. email is
            // replaced even when the new value is null.
            currentAccount = storedAccount.copy(
                supercellId = supercellId,
                email = email,
                scidToken = scidToken,
                error = null,
                rememberMe = rememberMe
            ).also {
                // Passing rememberMe = false here removes an account that was stored before.
                setRemember(rememberMe, it)
            }
        }

        saveAccounts()
    }

    /**
     * Unlike loadAccount, only a null scid stops this method. An empty scid string goes on to be
     * stored.
     */
    fun accountBound(scidToken: String, email: String?, rememberMe: Boolean) {
        val supercellId = parseScid(scidToken)
        if (supercellId == null) {
            // Failed to parse scid
            return
        }

        val storedAccount = storedAccounts[supercellId]
        if (storedAccount == null) {
            val shouldStore = rememberMe && storedAccounts.size < maxAccountCount

            currentAccount = IdAccount(supercellId, email, null, scidToken, null, shouldStore).also {
                setRemember(shouldStore, it)
            }

        } else {
            // Here a null email keeps the stored email instead of overwriting it.
            currentAccount = storedAccount.copy(
                supercellId = supercellId,
                email = email ?: storedAccount.email,
                scidToken = scidToken,
                error = null,
                rememberMe = rememberMe
            ).also {
                setRemember(rememberMe, it)
            }
        }

        saveAccounts()
    }

    /**
     * Checks only that both strings are non-empty and that a scid can be parsed. It does not look
     * at stored accounts and changes no state.
     */
    fun canBindAccount(token: String, scidToken: String): Boolean {
        if (token.isEmpty()) {
            // Invalid token
            return false
        }

        if (scidToken.isEmpty()) {
            // Invalid scidToken
            return false
        }

        val parsedSupercellId = parseScid(scidToken)
        if (parsedSupercellId == null || parsedSupercellId.isEmpty()) {
            // Failed to parse scid
            return false
        }

        return true
    }

    /**
     * Forgets the account with the given [supercellId].
     */
    override fun forgetAccount(supercellId: String, email: String?) {
        // saveAccounts runs even when nothing matched, so storage is always rewritten.
        if (storedAccounts.containsKey(supercellId)) {
            storedAccounts -= supercellId
        }
        if (currentAccount?.supercellId == supercellId) {
            currentAccount = null
        }
        saveAccounts()
    }

    /**
     * Logs out the current account after a failed login and updates the stored one according to [loginError].
     */
    fun loginFailed(loginError: String) {
        // Without a current account, this returns without saving.
        val account = currentAccount ?: return
        currentAccount = null
        when (loginError) {
            // The stored entry is kept with an empty token and the error recorded, but only if it
            // was already stored. An unremembered account is not added.
            LOGIN_ERROR_INVALID_TOKEN -> {
                if (storedAccounts.containsKey(account.supercellId)) {
                    storedAccounts += account.supercellId to account.copy(
                        scidToken = "",
                        error = loginError
                    )
                }
            }
            // Any other error string only logs the account out and leaves storedAccounts as it is.
            LOGIN_ERROR_ACCOUNT_NOT_BOUND -> {
                storedAccounts -= account.supercellId
            }
        }
        saveAccounts()
    }

    /**
     * Adding replaces any existing entry with the same supercellId.
     */
    private fun setRemember(value: Boolean, account: IdAccount) {
        if (value) {
            storedAccounts += account.supercellId to account
        } else {
            storedAccounts -= account.supercellId
        }
    }

    fun logout() {
        val account = currentAccount
        // Remembered accounts stay stored after logout; the others are removed.
        if (account != null && !account.rememberMe) {
            // Forget this account since user doesn't want to remember.
            storedAccounts -= account.supercellId
        }
        currentAccount = null
        saveAccounts()
    }

    /**
     * Only the exact string "true" counts as complete. clearTutorialComplete writes null, which
     * reads as false.
     */
    override val isTutorialComplete: Boolean
        get() = getString(KEY_TUTORIAL_COMPLETE) == "true"

    override fun setTutorialComplete() {
        putString(KEY_TUTORIAL_COMPLETE, "true")
    }

    fun clearTutorialComplete() {
        putString(KEY_TUTORIAL_COMPLETE, null)
    }

    override val pendingLogin: IdLoginDetails?
        get() {
            // Missing or corrupt JSON yields null instead of throwing, and the bad value stays in
            // storage.
            val loginJsonString = getString(KEY_PENDING_LOGIN)
            var loginDetails: IdLoginDetails? = null
            if (loginJsonString != null) {
                try {
                    loginDetails = IdLoginDetails(JSONObject(loginJsonString))
                } catch (e: JSONException) {
                }
            }
            return loginDetails
        }

    override fun setPendingLoginWithEmail(email: String, rememberMe: Boolean) {
        putString(KEY_PENDING_LOGIN, IdLoginDetails(email, rememberMe, true).toJSONObject().toString())
    }

    override fun clearPendingLogin() {
        putString(KEY_PENDING_LOGIN, null)
    }

    override val pendingRegistration: IdPendingRegistration?
        get() {
            val registrationJsonString = getString(KEY_PENDING_REGISTRATION)
            var registration: IdPendingRegistration? = null
            if (registrationJsonString != null) {
                try {
                    registration = IdPendingRegistration(JSONObject(registrationJsonString))
                } catch (e: JSONException) {
                }
            }
            return registration
        }

    override fun setPendingRegistrationWithEmail(email: String, consentToEmail: Boolean) {
        putString(KEY_PENDING_REGISTRATION, IdPendingRegistration(email, consentToEmail).toJSONObject().toString())
    }

    override fun clearPendingRegistration() {
        putString(KEY_PENDING_REGISTRATION, null)
    }

    /**
     * When the environment is empty, every read returns null.
     */
    internal open fun getString(key: String): String? {
        if (environment.isEmpty()) return null
        val persistentStorage = PersistentStorage.getInstance(context)
        return persistentStorage.getString(storagePrefix + "_" + key)
    }

    internal open fun putString(key: String, value: String?) {
        // When the environment is empty, writes are silently dropped.
        if (environment.isEmpty()) return
        val persistentStorage = PersistentStorage.getInstance(context)
        persistentStorage.putString(storagePrefix + "_" + key, value)
    }

    /**
     * The remote value is read on each access. A missing, zero or negative value falls back to 50;
     * for example, a remote 10 gives 10 and a remote 0 gives 50.
     */
    private val maxAccountCount: Long
        get() = (SupercellId.getRemoteConfigurationLongOrNull(
            RemoteConfigurationKey.MAX_STORED_ACCOUNTS
        ) ?: 0L).takeIf { it > 0 } ?: 50L
}
