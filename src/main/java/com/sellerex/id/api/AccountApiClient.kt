package com.sellerex.id.api

import com.sellerex.id.SupercellId
import com.sellerex.id.botdetection.BotDetectionEventType
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.util.Either
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.all
import com.sellerex.id.util.mapOfValueNotNull
import com.sellerex.id.util.subscribe
import com.sellerex.id.util.then
import com.sellerex.id.util.thenFail
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max

/**
 * The API version is appended to the base URL, so callers pass the host root without "/v2".
 */
open class AccountApiClient(
    url: String,
    sessionToken: String?,
) : BaseApiClient(
    url + "/$API_VERSION",
    BearerProvider.sessionToken(sessionToken),
) {

    companion object {
        const val TAG = "AccountApiClient"

        const val API_VERSION = "v2"

        const val SCOPE_ACCOUNT_IDENTIFIER_CHANGE = "account/identifier.change"
        const val SCOPE_ACCOUNT_IDENTIFIER_LINK = "account/identifier.link"
        const val SCOPE_ACCOUNT_PROTECTION_DISABLE = "account/accountProtection.disable"
        const val SCOPE_ACCOUNT_PROTECTION_MODIFY = "account/accountProtection.modify"
        const val SCOPE_ACCOUNT_RECOVERY_IDENTIFIER_LINK = "account/recoveryIdentifier.link"
    }

    /**
     * Each flow groups its start, complete and confirm steps under one scope and error mapping.
     */
    val emailChange = EmailChange()
    val enableAccountProtection = EnableAccountProtection()
    val deactivateAccountProtection = DeactivateAccountProtection()

    inner class EmailChange {
        /**
         * Start the PIN authentication flow, which will request a PIN to be sent to given e-mail.
         *
         * @param email User email
         *
         * @return Promise of a state
         */
        fun startPinAuthenticationForCurrentEmail(email: String): Deferred<String> {
            return startPinAuthentication(email, SCOPE_ACCOUNT_IDENTIFIER_CHANGE)
        }

        /**
         * Complete PIN authentication for current email.
         *
         * @param currentEmailState current e-mail state from startPinAuthenticationForCurrentEmail
         * @param pin user-entered PIN
         *
         * @return Promise of a current e-mail authentication token which will be passed to confirmation step
         */
        fun completePinAuthenticationForCurrentEmail(currentEmailState: String, pin: String): Deferred<String> {
            return completePinAuthentication(
                state = currentEmailState,
                pin = pin,
                scope = SCOPE_ACCOUNT_IDENTIFIER_CHANGE,
            ).thenFail(::handleChangeEmailError)
        }

        /**
         * Start the PIN authentication flow, which will request a PIN to be sent to given e-mail.
         *
         * @param email User email
         *
         * @return Promise of a state
         */
        fun startPinAuthenticationForFutureEmail(email: String): Deferred<String> {
            return startPinAuthentication(email, SCOPE_ACCOUNT_IDENTIFIER_LINK)
        }

        /**
         * Complete PIN authentication for future email.
         *
         * @param futureEmailState future e-mail state from startPinAuthenticationForFutureEmail
         * @param pin user-entered PIN
         *
         * @return Promise of a future e-mail authentication token which will be passed to confirmation step
         */
        fun completePinAuthenticationForFutureEmail(futureEmailState: String, pin: String): Deferred<String> {
            return completePinAuthentication(
                state = futureEmailState,
                pin = pin,
                scope = SCOPE_ACCOUNT_IDENTIFIER_LINK,
            ).thenFail(::handleChangeEmailError)
        }

        /**
         * Confirm e-mail change.
         *
         * @param currentEmailIdentifierChangeAuthenticationToken current e-mail authentication token from completePinAuthenticationForCurrentEmail
         * @param futureEmailIdentifierLinkAuthenticationToken future e-mail authentication token from completePinAuthenticationForFutureEmail
         *
         * @return Promise of a result
         */
        fun confirm(
            currentEmailIdentifierChangeAuthenticationToken: String,
            futureEmailIdentifierLinkAuthenticationToken: String,
        ) : Deferred<Unit> {
            // Needs tokens from both the current and the future e-mail PIN flows; scopes differ
            // (change vs link), so the two tokens cannot be swapped.
            return changeIdentifier(
                currentEmailIdentifierChangeAuthenticationToken,
                futureEmailIdentifierLinkAuthenticationToken,
            ).thenFail(::handleChangeEmailError)
        }

        // Only the "expired" code is remapped to a flow-specific code so callers can show the
        // right message; every other error passes through unchanged.
        fun handleChangeEmailError(error: Exception): Exception {
            return when (error) {
                is ApiError -> when {
                    error.error == "expired" -> ApiError("change_email_expired")
                    else -> error
                }
                else -> error
            }
        }
    }

    inner class EnableAccountProtection {
        /**
         * @param email User email
         *
         * @return Promise of a state
         */
        fun startPinAuthenticationForEmail(email: String): Deferred<String> {
            return startPinAuthentication(email, SCOPE_ACCOUNT_PROTECTION_MODIFY)
        }

        /**
         * @param emailState e-mail state from startPinAuthenticationForEmail
         * @param pin User entered PIN
         *
         * @return Promise of an account authentication token
         */
        fun completePinAuthenticationForEmail(emailState: String, pin: String): Deferred<String> {
            return completePinAuthentication(
                state = emailState,
                pin = pin,
                scope = SCOPE_ACCOUNT_PROTECTION_MODIFY,
            ).thenFail(::handleError)
        }

        /**
         * @param phone Phone number
         *
         * @return Promise of a state
         */
        fun startPinAuthenticationForPhone(phone: String): Deferred<String> {
            // The phone is linked as a recovery identifier, so it uses the recovery link scope and
            // an explicit PHONE type; e-mail calls leave the type unset.
            return startPinAuthentication(phone, SCOPE_ACCOUNT_RECOVERY_IDENTIFIER_LINK, "PHONE")
        }

        /**
         * @param phoneState Phone state from startPinAuthenticationForPhone
         * @param pin User entered PIN
         *
         * @return Promise of a recovery phone identifier authentication token
         */
        fun completePinAuthenticationForPhone(phoneState: String, pin: String): Deferred<String> {
            return completePinAuthentication(
                state = phoneState,
                pin = pin,
                scope = SCOPE_ACCOUNT_RECOVERY_IDENTIFIER_LINK,
            ).thenFail(::handleError)
        }

        /**
         * @return Promise of recovery codes and a recovery codes token
         */
        fun generateRecoveryCodes(): Deferred<Pair<List<String>, String>> {
            // Qualified with the outer class because this inner method has the same name and would
            // otherwise call itself.
            return this@AccountApiClient.generateRecoveryCodes()
        }

        /**
         * @param authenticationToken current email authentication token
         * @param recoveryPhoneToken recovery phone identifier authentication token from completePinAuthenticationForPhone
         * @param recoveryCodesToken recovery codes token from generateRecoveryCodes
         */
        fun confirm(
            authenticationToken: String,
            recoveryPhoneToken: String,
            recoveryCodesToken: String,
        ): Deferred<Unit> {
            // All three tokens must come from this flow's earlier steps: the e-mail PIN, the phone
            // PIN and generateRecoveryCodes.
            return enableAccountProtection(
                authenticationToken,
                recoveryPhoneToken,
                recoveryCodesToken,
            )
        }

        /**
         * Same remapping as the e-mail change flow, with an enable-specific code for "expired".
         */
        fun handleError(error: Exception): Exception {
            return when (error) {
                is ApiError -> when {
                    error.error == "expired" -> ApiError("enable_account_protection_expired")
                    else -> error
                }
                else -> error
            }
        }
    }

    inner class DeactivateAccountProtection {
        /**
         * @param email Current user email
         *
         * @return Promise of a state
         */
        fun startPinAuthenticationForEmail(email: String): Deferred<String> {
            return startPinAuthentication(email, SCOPE_ACCOUNT_PROTECTION_DISABLE)
        }

        /**
         * @param emailState E-mail state from startPinAuthenticationForEmail
         * @param pin User-entered PIN
         *
         * @return Promise of an account authentication token, which will be passed to confirmation step
         */
        fun completePinAuthenticationForEmail(emailState: String, pin: String): Deferred<String> {
            return completePinAuthentication(
                state = emailState,
                pin = pin,
                scope = SCOPE_ACCOUNT_PROTECTION_DISABLE,
            ).thenFail(::handleError)
        }

        /**
         * @param authenticationToken Current account authentication token from completePinAuthenticationForEmail
         *
         * @return Promise of a result
         */
        fun confirm(authenticationToken: String): Deferred<Unit> {
            return deactivateAccountProtection(authenticationToken)
        }

        /**
         * Same remapping, with a disable-specific code for "expired".
         */
        fun handleError(error: Exception): Exception {
            return when (error) {
                is ApiError -> when {
                    error.error == "expired" -> ApiError("disable_account_protection_expired")
                    else -> error
                }
                else -> error
            }
        }
    }

    /**
     * Update api client with new base url and session token
     */
    fun update(url: String, sessionToken: String?) {
        updateInternal(
            url = url + "/$API_VERSION",
            bearer = BearerProvider.sessionToken(sessionToken),
        )
    }

    /**
     * Start PIN authentication for a given identifier.
     *
     * @param identifier The identifier to start PIN authentication for.
     * @param scope The scope for which the PIN is required.
     * @param identifierType The type of the identifier, e.g. PHONE.
     *
     * @return Promise of a state for completePinAuthentication().
     */
    private fun startPinAuthentication(
        identifier: String,
        scope: String,
        identifierType: String? = null,
    ): Deferred<String> {
        val app = SupercellId.sharedServices.configuration.app.app

        val promise = CompletableDeferred<JSONObject>()

        // The bot check runs before the request; the PIN request is sent only from inside its
        // callback, so the returned promise resolves only after both finish.
        SupercellId.sharedServices.botDetection.execute(BotDetectionEventType.PinAuthentication).then { recaptchaToken ->
            val siteKey = if (recaptchaToken != null) SupercellId.sharedServices.botDetection.siteKey else null

            // mapOfValueNotNull drops null entries, so identifierType, recaptchaToken and
            // recaptchaSiteKey are omitted rather than sent as null.
            post("pinAuthentication.start", mapOfValueNotNull(
                "scope" to scope,
                "identifier" to identifier,
                "identifierType" to identifierType,
                "application" to app,
                "recaptchaToken" to recaptchaToken,
                "recaptchaSiteKey" to siteKey,
            )).subscribe(
                success = { promise.complete(it) },
                fail = { promise.completeExceptionally(it) },
            )
        }

        // The "state" string returned here must be passed to completePinAuthentication with the
        // same scope.
        return promise
            .then(HandleResponseDataRefFour(this))
            .then { it.getString("state") }
    }

    private fun completePinAuthentication(
        state: String,
        pin: String,
        scope: String,
    ): Deferred<String> {
        // State and PIN are sent without the scope; the scope is used only to check and parse the
        // returned token.
        return post("pinAuthentication.complete", mapOf(
            "state" to state,
            "pin" to pin,
        ))
            .then(HandleResponseDataRef(this))
            .then(AuthenticationTokenParser(scope))
    }

    private fun changeIdentifier(
        identifierChangeAuthenticationToken: String,
        identifierLinkAuthenticationToken: String,
    ): Deferred<Unit> {
        return post("identifier.change", mapOf(
            "identifierChangeAuthenticationToken" to identifierChangeAuthenticationToken,
            "identifierLinkAuthenticationToken" to identifierLinkAuthenticationToken,
        ))
            .then(HandleResponseRef(this))
            .then { }
    }

    private fun enableAccountProtection(
        accountAuthenticationToken: String,
        recoveryIdentifierAuthenticationToken: String,
        recoveryCodesToken: String,
    ): Deferred<Unit> {
        return post("accountProtection.enable", mapOf(
            "accountAuthenticationToken" to accountAuthenticationToken,
            "recoveryIdentifierAuthenticationToken" to recoveryIdentifierAuthenticationToken,
            "recoveryCodesToken" to recoveryCodesToken,
        ))
            .then(HandleResponseRefThree(this))
            .then { }
    }

    private fun deactivateAccountProtection(
        accountAuthenticationToken: String,
    ): Deferred<Unit> {
        return post("accountProtection.disable", mapOf(
            "accountAuthenticationToken" to accountAuthenticationToken,
        ))
            .then(HandleResponseRefTwo(this))
            .then { }
    }

    private fun generateRecoveryCodes(): Deferred<Pair<List<String>, String>> {
        return post("recoveryCodes.generate")
            .then(HandleResponseDataRefTwo(this))
            .then { dataJson ->
                val codes = dataJson.getJSONArray("recoveryCodes")
                (0 until codes.length()).map { codes.getString(it) } to dataJson.getString("recoveryCodesToken")
            }
    }

    /**
     * Left holds the account's data object on success; Right wraps the server error code, or
     * "generic" when none is given.
     */
    private fun handleSharedAccountData(dataJson: JSONObject): Either<JSONObject, ApiError> {
        return when (dataJson.getBoolean("ok")) {
            true -> Either.Left(dataJson.getJSONObject("data"))
            else -> Either.Right(ApiError(dataJson.optString("error", "generic")))
        }
    }

    /**
     * Fetch shared profiles for given list of account tokens, requested in batches.
     *
     * @param allAccountTokens a list of account tokens, one token for each account
     *
     * @return Promise of the shared profiles that could be obtained, keyed by account id.
     *         Accounts whose data came back as an ApiError are left out.
     */
    fun getSharedProfiles(
        allAccountTokens: List<String>,
    ): Deferred<Map<AccountId, SharedProfile>> {
        val app = SupercellId.sharedServices.configuration.app
        // Remote limit falls back to 10 when unset, and max(1, ...) keeps a zero or negative value
        // from reaching windowed(), which rejects a size below 1. toInt() may wrap a very large
        // Long.
        val batchSize = max(1, SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.ACCOUNT_BATCH_GET_LIMIT)?.toInt() ?: 10)
        // Size and step are equal, so batches never overlap; partialWindows keeps the tail.
        // Example: 23 tokens with size 10 give batches of 10, 10 and 3. An empty list yields no
        // requests.
        val promises = allAccountTokens.windowed(size = batchSize, step = batchSize, partialWindows = true).map { batchOfAccountTokens ->
            post("accounts.batchGetByAccountTokens", mapOf(
                "accountTokens" to JSONArray(batchOfAccountTokens).toString(),
                "application" to app.app,
            ), "")
                .then(HandleResponseDataRefThree(this))
                .then { dataJson ->
                    val keys = dataJson.names() ?: JSONArray()
                    (0 until keys.length()).map { position ->
                        val key = keys.getString(position)
                        val accountDataJson = dataJson.getJSONObject(key)
                        // Each account entry carries its own ok flag, so one failed account does
                        // not reject the batch.
                        when (val accountData = handleSharedAccountData(accountDataJson)) {
                            is Either.Left -> Either.Left(
                                SharedProfile(
                                    scid = AccountId(accountData.value.getString("scid")),
                                    name = accountData.value.opt("name") as? String,
                                    email = accountData.value.optJSONObject("identifier")?.opt("value") as? String,
                                    profileImage = ProfileImage.create(
                                        avatar = accountData.value.opt("avatarImage") as? String,
                                        image = accountData.value.opt("imageURL") as? String,
                                    ),
                                    connectedSystems = accountData.value.optJSONArray("applications")
                                        ?.let(IdConnectedSystem.Companion::parse)
                                        ?: emptyList(),
                                ),
                            )
                            is Either.Right -> Either.Right(accountData.value)
                        }
                    }
                }
        }

        // Results keep batch order. A later entry with the same account id replaces an earlier one
        // in toMap(). Per-account ApiErrors are dropped here rather than failing the whole call.
        return all(promises)
            .then { results ->
                results.flatten().mapNotNull { result ->
                    when (result) {
                        is Either.Left -> result.value.scid to result.value
                        else -> null
                    }
                }.toMap()
            }
    }
}
