/*
 * Base for HTTPS API clients: it keeps a base URL and a bearer provider, runs GET and POST
 * requests as coroutines on the IO dispatcher, and unwraps JSON response envelopes. Both request
 * methods read the bearer once when called, so a later updateInternal does not change a request
 * already in flight. GET waits for the provider's token, sets headers, maps non-success codes to
 * exceptions and decodes the body with the caller's function. POST passes its work to PostRequest.
 * The handleResponse family checks the envelope and pulls out data and warnings.
 */
package com.sellerex.id.api

import android.annotation.SuppressLint
import android.net.TrafficStats
import android.provider.Settings
import com.sellerex.id.SupercellId
import com.sellerex.id.util.fail
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

abstract class BaseApiClient(
    url: String,
    bearer: BearerProvider
) {

    /**
     * Always stored without trailing slashes, so request paths are joined to it with a single "/".
     */
    internal lateinit var baseUrl: String

    lateinit var bearer: BearerProvider
        private set

    init {
        updateInternal(url, bearer)
    }

    open fun post(url: String, data: Map<String, String>? = null, method: String? = null): Deferred<JSONObject> {
        // Read before launching so the request and its error handler use the same provider, even
        // if updateInternal replaces it meanwhile.
        val bearer = this.bearer
        return GlobalScope.async(Dispatchers.IO, block = PostRequest(method, bearer, this, url, data))
            .fail(ErrorHandler(bearer))
    }

    open fun <R> get(url: String, decode: (is_: InputStream) -> R): Deferred<R> {
        val bearer = this.bearer
        return GlobalScope.async(Dispatchers.IO) {
            // Suspends until the provider gives a token; a null or empty token means no
            // Authorization header is sent.
            val token = bearer.getBearer().await()

            TrafficStats.setThreadStatsTag(10000)
            URL("$baseUrl/$url").query

            // Leading slashes are trimmed from the path, so "/me" and "me" both give
            // "<baseUrl>/me". A connection that is not HTTPS fails here with IOException.
            val connection = URL("$baseUrl/${url.trimStart('/')}").openConnection() as? HttpsURLConnection
                ?: throw IOException("Cannot open connection")

            var cancelled = false

            try {
                // The request runs in a child coroutine so that cancelling the outer await reaches
                // the catch below, which sets the cancelled flag before finally closes the
                // connection.
                async {
                    try {
                        connection.requestMethod = "GET"
                        connection.connectTimeout = 60 * 1000
                        connection.readTimeout = 60 * 1000
                        connection.setRequestProperty("Accept-Language", SupercellId.sharedServices.configuration.locale.getAcceptLanguage())
                        connection.setRequestProperty("User-Agent", SupercellId.sharedServices.configuration.getUserAgent())
                        androidId?.let { androidId ->
                            connection.setRequestProperty("X-Supercell-Device-Id", androidId)
                        }
                        if (token.isNullOrEmpty().not()) {
                            connection.setRequestProperty("Authorization", "Bearer $token")
                        }

                        // Only 200 and 201 count as success. A 401 becomes
                        // UnauthorizedTokenException only when a token was sent; any other code,
                        // such as 404, becomes ApiServerException carrying that code.
                        if (connection.responseCode != 200 && connection.responseCode != 201) {
                            if (!token.isNullOrEmpty() && connection.responseCode == 401) {
                                throw UnauthorizedTokenException(token)
                            }
                            throw ApiServerException("Wrong response code ${connection.url} ${connection.responseCode}", connection.responseCode)
                        }

                        // The stream is closed once decode returns, so decode must read or copy
                        // everything it needs.
                        connection.inputStream.use { input ->
                            decode(input)
                        }
                    } catch (e: Exception) {
                        // A failure caused by cancelling the request is reported as a cancellation
                        if (cancelled) {
                            val cancellation = CancellationException(null)
                            cancellation.initCause(e)
                            throw cancellation
                        }
                        throw e
                    }
                }.await()
            } catch (cancel: CancellationException) {
                cancelled = true
                throw cancel
            } finally {
                connection.disconnect()
            }
        }.fail { ex ->
            if (ex is UnauthorizedTokenException) {
                // When a session-token provider's token is rejected, shared services get both the
                // stored token and the token that was sent; other providers get no callback here.
                if (bearer is BearerProvider.SessionToken) {
                    SupercellId.sharedServices.onUnauthorizedSessionToken(bearer.scidToken, ex.bearer)
                }
            }
        }
    }

    fun updateInternal(url: String, bearer: BearerProvider) {
        this.baseUrl = url.trimEnd('/')
        this.bearer = bearer
    }

    private fun parseWarnings(json: JSONObject): List<String> {
        // A missing or non-array "warnings" field gives an empty list; entries that are not
        // strings are skipped.
        val warningsArray = json.optJSONArray("warnings") ?: return emptyList()
        val result = mutableListOf<String>()

        for (i in 0 until warningsArray.length()) {
            (warningsArray.opt(i) as? String)?.let { warningString ->
                result.add(warningString)
            }
        }

        return result
    }

    fun handleResponse(json: JSONObject): JSONObject {
        // The envelope's success flag is "ok" (as SecurityApiClient and AccountApiClient read it).
        if (!json.getBoolean("ok")) {
            // A missing "ok" makes getBoolean throw JSONException; a false "ok" throws ApiError
            // with the "error" text, or "generic" if there is none.
            throw ApiError(json.optString("error", "generic"))
        }
        return json
    }

    fun handleResponseWithWarnings(json: JSONObject): Pair<JSONObject, List<String>> {
        return handleResponse(json) to parseWarnings(json)
    }

    fun handleResponseData(json: JSONObject): JSONObject {
        // Throws JSONException when a successful envelope has no "data" object.
        return handleResponse(json).getJSONObject("data")
    }

    fun handleResponseDataWithWarnings(json: JSONObject): Pair<JSONObject, List<String>> {
        return handleResponseData(json) to parseWarnings(json)
    }

    companion object {
        internal val TAG = "BaseApiClient"

        const val FORCED_EMPTY_BEARER = ""

        /**
         * Cached after the first non-null lookup; while there is no presenting activity, the
         * getter returns null and tries again on the next call.
         */
        private var _androidId: String? = null

        @get:SuppressLint("HardwareIds")
        val androidId: String?
            get() {
                if (_androidId == null) {
                    val ctx = SupercellId.getPresentingActivity()
                    _androidId = if (ctx != null) {
                        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
                    } else {
                        null
                    }
                }
                return _androidId
            }
    }

    /**
     * Keys and values are form-encoded as UTF-8 and joined with "&"; an empty map gives an empty
     * string.
     */
    internal fun queryString(data: Map<String, String>): String {
        return data.entries.joinToString("&") { entry ->
            "${URLEncoder.encode(entry.key, "UTF-8")}=${URLEncoder.encode(entry.value, "UTF-8")}"
        }
    }

}
