/*
 * Sends the account sign-in and sign-up requests for email PIN and token login to the server,
 * using a game-account bearer built from the given token. Each public method builds a string map
 * from shared services (language, game, environment, app id) and posts it to a named endpoint. Its
 * reply goes through handleResponseData and is then parsed or wrapped. Login and create first run
 * bot detection and add its token before posting. Methods that take a nullable email return an
 * already rejected ApiError("generic") promise when it is null, and send nothing.
 */
package com.sellerex.id.api

import com.sellerex.id.SupercellId
import com.sellerex.id.botdetection.BotDetectionEventType
import com.sellerex.id.model.IdLoginValidateResponse
import com.sellerex.id.model.IdSystemConnection
import com.sellerex.id.util.subscribe
import com.sellerex.id.util.then
import org.json.JSONObject
import kotlinx.coroutines.Deferred as Promise
import com.sellerex.id.util.deferred
import com.sellerex.id.util.reject
import com.sellerex.id.util.resolve

/**
 * The token is always wrapped by BearerProvider.gameAccountToken(token, true), and update() wraps
 * it the same way, so a new url and token keep the same bearer form.
 */
internal open class IngameAccountApiClient(url: String, token: String?) :
    BaseApiClient(url, BearerProvider.gameAccountToken(token, true)) {

    fun login(email: String?, keepMeLoggedIn: Boolean, emptyBody: Boolean): Promise<Boolean> {
        return if (email != null) {
            val lang = SupercellId.sharedServices.localAssets.language
            // The map holds only strings, so the flag is sent as the text "true" or "false".
            val rememberMe = if (keepMeLoggedIn) "true" else "false"
            val game = SupercellId.sharedServices.configuration.game
            val env = SupercellId.sharedServices.configuration.environment
            login(mutableMapOf("lang" to lang, "email" to email, "remember" to rememberMe, "game" to game, "env" to env), emptyBody)
        } else {
            val ex = ApiError("generic")
            val deferred = deferred<Boolean>()
            deferred.reject(ex)
            deferred
        }
    }

    fun loginYoungPlayer(email: String, keepMeLoggedIn: Boolean, emptyBody: Boolean): Promise<Boolean> {
        val lang = SupercellId.sharedServices.localAssets.language
        val rememberMe = if (keepMeLoggedIn) "true" else "false"
        val game = SupercellId.sharedServices.configuration.game
        val env = SupercellId.sharedServices.configuration.environment
        // The fields match the plain login call, plus "young_player" set to "true".
        return login(mutableMapOf("lang" to lang, "email" to email, "remember" to rememberMe, "game" to game, "env" to env, "young_player" to "true"), emptyBody)
    }

    fun loginConfirm(email: String?, pin: String, emptyBody: Boolean): Promise<IdSystemConnection> {
        return if (email != null) {
            // When emptyBody is true, post gets an empty string as its third argument; otherwise
            // it gets null.
            return post("login.confirm", mutableMapOf("email" to email, "pin" to pin), if (emptyBody) "" else null)
                .then(this::handleResponseData)
                .then(IdSystemConnection.Companion::parse)
        } else {
            val ex = ApiError("generic")
            val deferred = deferred<IdSystemConnection>()
            deferred.reject(ex)
            deferred
        }
    }

    fun loginValidate(email: String?, pin: String, emptyBody: Boolean): Promise<IdLoginValidateResponse> {
        return if (email != null) {
            // Only the "data" part of the response, as pulled out by handleResponseData, reaches
            // IdLoginValidateResponse.
            return post("login.validate", mutableMapOf("email" to email, "pin" to pin), if (emptyBody) "" else null)
                .then(this::handleResponseData)
                .then { data -> IdLoginValidateResponse(data) }
        } else {
            val ex = ApiError("generic")
            val deferred = deferred<IdLoginValidateResponse>()
            deferred.reject(ex)
            deferred
        }
    }

    fun tokenLoginConfirm(scidToken: String): Promise<IdSystemConnection> {
        val application = SupercellId.sharedServices.configuration.app.app
        // Token login sends the configured application id in place of email and pin.
        return post("tokenLogin.confirm", mutableMapOf("scid_token" to scidToken, "application" to application))
            .then(this::handleResponseData)
            .then(IdSystemConnection.Companion::parse)
    }

    fun tokenLoginValidate(scidToken: String): Promise<IdLoginValidateResponse> {
        val application = SupercellId.sharedServices.configuration.app.app
        return post("tokenLogin.validate", mutableMapOf("scid_token" to scidToken, "application" to application))
            .then(this::handleResponseData)
            .then { data -> IdLoginValidateResponse(data) }
    }

    fun create(email: String?, permissionGranted: Boolean): Promise<Boolean> {
        return if (email != null) {
            val lang = SupercellId.sharedServices.localAssets.language
            val accept = if (permissionGranted) "true" else "false"
            // The "g-recaptcha-response" value is the four-letter string "null", not a missing
            // value.
            create(mutableMapOf("lang" to lang, "accept_marketing" to accept, "g-recaptcha-response" to "null", "email" to email))
        } else {
            val ex = ApiError("generic")
            val deferred = deferred<Boolean>()
            deferred.reject(ex)
            deferred
        }
    }

    fun createYoungPlayer(email: String): Promise<Boolean> {
        val lang = SupercellId.sharedServices.localAssets.language
        // A young player is always sent with accept_marketing set to "false".
        return create(
            mutableMapOf("lang" to lang, "accept_marketing" to "false", "g-recaptcha-response" to "null", "email" to email, "young_player" to "true")
        )
    }

    fun createConfirm(email: String?, pin: String): Promise<IdSystemConnection.Bind> {
        return if (email != null) {
            post("create.confirm", mutableMapOf("email" to email, "pin" to pin))
                .then(this::handleResponseData)
                .then { IdSystemConnection.Bind(it) }
        } else {
            val ex = ApiError("generic")
            val deferred = deferred<IdSystemConnection.Bind>()
            deferred.reject(ex)
            deferred
        }
    }

    fun update(url: String, token: String?) {
        updateInternal(url, BearerProvider.gameAccountToken(token, true))
    }

    /**
     * Bot detection for Login must finish before the request is posted. The post result is passed
     * into a local deferred, so callers get one promise that runs handleResponse and then resolves
     * to true.
     */
    private fun login(body: Map<String, String>, emptyBody: Boolean): Promise<Boolean> {
        val deferred = deferred<JSONObject>()
        // The site key is read once, before the challenge runs, and is sent next to its token.
        val challengeKey = SupercellId.sharedServices.botDetection.siteKey
        SupercellId.sharedServices.botDetection
            .execute(BotDetectionEventType.Login)
            .then {
                // With token "abc" the body gains recaptchaToken=abc and recaptchaSiteKey=<site
                // key>. A null token sends the body unchanged. plus builds a new map, so the
                // caller's map is not changed.
                val newBody = it?.let { body.plus(mutableMapOf("recaptchaToken" to it, "recaptchaSiteKey" to challengeKey)) } ?: body
                // subscribe sends the post's success or failure into the deferred that was
                // returned.
                post("login", newBody, if (emptyBody) "" else null).subscribe(deferred::resolve, deferred::reject)
            }
        return deferred.then(this::handleResponse).then { true }
    }

    /**
     * Works like login, but uses the Register detection event, the "create" endpoint, and has no
     * emptyBody option.
     */
    private fun create(body: Map<String, String>): Promise<Boolean> {
        val deferred = deferred<JSONObject>()
        val challengeKey = SupercellId.sharedServices.botDetection.siteKey
        SupercellId.sharedServices.botDetection
            .execute(BotDetectionEventType.Register)
            .then {
                val newBody = it?.let { body.plus(mutableMapOf("recaptchaToken" to it, "recaptchaSiteKey" to challengeKey)) } ?: body
                this.post("create", newBody).subscribe(deferred::resolve, deferred::reject)
            }
        return deferred.then(this::handleResponse).then { true }
    }
}
