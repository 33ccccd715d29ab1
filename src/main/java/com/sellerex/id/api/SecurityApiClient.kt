/*
 * Obtains session tokens in exchange for a scid token, keeps them in memory and in persistent
 * storage, and performs the authenticated HTTPS GET that fetches them. getSessionToken goes
 * through getSessionTokenCache to internalGetSessionToken, which checks cachedTokens, then storage
 * through the getString and putString callbacks. Only when neither holds an unexpired token does
 * it wait on getToken's retried network call. getToken stores a successful result in both places;
 * on an unauthorized answer it clears both and reports the scid token through
 * onUnauthorizedScidToken. Each PromiseCache entry is removed in an always block when its deferred
 * settles.
 */
package com.sellerex.id.api

import android.net.TrafficStats
import resources.AppUtils
import com.sellerex.id.SupercellId
import com.sellerex.id.util.PromiseCache
import com.sellerex.id.util.always
import com.sellerex.id.util.fail
import com.sellerex.id.util.success
import com.sellerex.id.util.then
import com.sellerex.id.util.withRetries
import java.io.IOException
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

internal open class SecurityApiClient(
    var url: String,
    var fallbackUrls: List<String>,
    var useSessionToken: Boolean,
    private val onUnauthorizedScidToken: (scidToken: String) -> Unit,
    private val getString: (key: String) -> String?,
    private val putString: (key: String, value: String?) -> Unit,
    private val maxRetryDelayMillis: Long = 10_000
) {
    /**
     * In-memory tokens keyed by scid token, checked before storage; ConcurrentHashMap because
     * coroutines on other threads read and write it.
     */
    private val cachedTokens = ConcurrentHashMap<String, SessionTokenData>()
    private val getSessionTokenCache = PromiseCache(::internalGetSessionToken)
    private val getTokenCache = PromiseCache(::getToken)
    
    private fun getPersistedToken(scidToken: String): SessionTokenData? {
        try {
            // The storage key is the prefix, an underscore, then the scid token, e.g.
            // "SCID_sessionToken_abc". A missing entry returns null and a parse failure is logged
            // and also yields null.
            getString("${STORAGE_PREFIX}_$scidToken")?.also {
                return SessionTokenData.fromJson(it)
            }
        } catch (ex: Exception) {
            AppUtils.logException(TAG, "Failed to load session token from persistent storage", ex)
        }
        return null
    }
    
    private fun getToken(scidToken: String): Deferred<SessionTokenData> {
        // An unauthorized token is final, so no further attempt is started for it
        return withRetries({ error: Exception? ->
            if (error !is UnauthorizedTokenException) {
                GlobalScope.async {
                    val json = get("${url}/$API_VERSION/auth/token", scidToken).await()
                    handleResponseToken(json)
                }
            } else {
                null
            }
        }, maxDelay = maxRetryDelayMillis)
            .success {
                cachedTokens[scidToken] = it
                putPersistedToken(scidToken, it)
            }
            .fail {
                if (it is UnauthorizedTokenException) {
                    cachedTokens.remove(scidToken)
                    putPersistedToken(scidToken, null)
                    onUnauthorizedScidToken(scidToken)
                }
            }
            .always {
                // Runs on success and failure alike, so a later refresh calls getToken again.
                getTokenCache.remove(scidToken)
            }
    }
    
    private fun handleResponseToken(json: JSONObject): SessionTokenData {
        // A body with "ok" false becomes an ApiError carrying the server's "error" text, or
        // "generic" when that field is absent.
        if (!json.getBoolean("ok")) {
            throw ApiError(json.optString("error", "generic"))
        }
        return SessionTokenData(json.getString("token"))
    }
    
    private fun internalGetSessionToken(scidToken: String): Deferred<String> {
        return GlobalScope.async {
            // An expired in-memory token is dropped so the lookup falls through to storage.
            var sessionTokenData = cachedTokens[scidToken]
            if (sessionTokenData != null && sessionTokenData.hasExpired()) {
                cachedTokens.remove(scidToken)
                sessionTokenData = null
            }
            if (sessionTokenData == null) {
                sessionTokenData = getPersistedToken(scidToken)
                if (sessionTokenData != null) {
                    // An expired stored token is erased from storage; an unexpired one is copied
                    // into memory so the next call skips storage.
                    if (sessionTokenData.hasExpired()) {
                        sessionTokenData = null
                        putPersistedToken(scidToken, null)
                    } else {
                        cachedTokens[scidToken] = sessionTokenData
                    }
                }
            }
            if (sessionTokenData != null) {
                // Refresh in the background while the current token is still usable
                if (sessionTokenData.shouldRefresh()) {
                    // The returned deferred is not awaited, so the caller gets the current token
                    // at once.
                    getTokenCache.get(scidToken)
                }
                sessionTokenData
            } else {
                // No usable token in either store, so this call suspends until the network request
                // settles and fails if it fails.
                getTokenCache.get(scidToken).await()
            }
        }.then { it.sessionToken }
            .always {
                getSessionTokenCache.remove(scidToken)
            }
    }
    
    private fun putPersistedToken(scidToken: String, sessionTokenData: SessionTokenData?) {
        try {
            putString("${STORAGE_PREFIX}_$scidToken", sessionTokenData?.toJson())
        } catch (ex: Exception) {
            AppUtils.logException(TAG, "Failed to save session token to persistent storage", ex)
        }
    }
    
    open fun get(url: String, bearer: String): Deferred<JSONObject> = GlobalScope.async(Dispatchers.IO) {
        // Tags traffic on this IO thread so Android network statistics can attribute it.
        TrafficStats.setThreadStatsTag(10000)
        val connection = URL(url).openConnection() as? HttpsURLConnection ?: throw IOException("Cannot open connection")
        // Set when the request was cancelled from outside, so its failure is reported as a cancellation
        var cancelled = false
        try {
            async {
                var endpoint: String? = null
                try {
                    connection.requestMethod = "GET"
                    connection.connectTimeout = 60000
                    connection.readTimeout = 60000
                    connection.setRequestProperty("Accept-Language", SupercellId.sharedServices.configuration.locale.getAcceptLanguage())
                    connection.setRequestProperty("User-Agent", SupercellId.sharedServices.configuration.getUserAgent())
                    BaseApiClient.androidId?.also { connection.setRequestProperty("X-Supercell-Device-Id", it) }
                    connection.setRequestProperty("Authorization", "Bearer $bearer")
                    // Reading a header makes the connection send the request, so every request
                    // property has to be set above this line. Reading it before the status check
                    // means the endpoint is known for the wrapped error.
                    endpoint = connection.getHeaderField("X-Supercell-Endpoint")
                    when (connection.responseCode) {
                        200, 201 -> {
                            val respBody = connection.inputStream.bufferedReader(Charsets.UTF_8).use {
                                it.readText()
                            }
                            JSONObject(respBody)
                        }
                        /* No access */
                        401 -> {
                            throw UnauthorizedTokenException(bearer)
                        }
                        /* Too many requests */
                        429 -> {
                            // Retry-After is read in seconds and turned into milliseconds; a
                            // header of 30 gives 30000, and a missing or non-numeric header gives
                            // 10000.
                            throw ApiRateLimitException(connection.getHeaderFieldInt("Retry-After", 10).toLong() * 1000)
                        }
                        else -> {
                            throw ApiServerException("Wrong response code ${connection.url} ${connection.responseCode}", connection.responseCode)
                        }
                    }
                } catch (ex: Exception) {
                    if (cancelled) {
                        val cancellation = CancellationException(null)
                        cancellation.initCause(ex)
                        throw cancellation
                    }
                    // An unauthorized answer is thrown as it is, since getToken stops retrying
                    // and reports the scid token only on an UnauthorizedTokenException.
                    if (ex is UnauthorizedTokenException) throw ex
                    // Other failures carry the endpoint header, which is null when the request
                    // failed before headers arrived.
                    throw WithEndpointException(endpoint, ex)
                }
            }.await()
        } catch (ex: CancellationException) {
            // Set before the finally block disconnects, so an IO error that the inner coroutine
            // raises after the disconnect is reported as a cancellation.
            cancelled = true
            throw ex
        } finally {
            connection.disconnect()
        }
    }
    
    fun getSessionToken(scidToken: String): Deferred<String> =
        if (useSessionToken) getSessionTokenCache.get(scidToken) else CompletableDeferred(scidToken)
    
    /**
     * Removes the token only while it still equals the given session token, so a newer token
     * fetched in the meantime survives. The two-argument remove only removes the entry if it still
     * holds that same object.
     */
    fun invalidate(scidToken: String, sessionToken: String) {
        cachedTokens[scidToken]?.also {
            if (it.sessionToken == sessionToken) {
                cachedTokens.remove(scidToken, it)
            }
        }
        getPersistedToken(scidToken)?.also {
            if (it.sessionToken == sessionToken) {
                putPersistedToken(scidToken, null)
            }
        }
    }
    
    /**
     * These values are only read when a later call uses them, so requests already running keep the
     * old url.
     */
    fun update(primaryUrl: String, fallbackUrls: List<String>, useSessionToken: Boolean) {
        this.url = primaryUrl
        this.fallbackUrls = fallbackUrls
        this.useSessionToken = useSessionToken
    }
    
    companion object {
        const val TAG = "SecurityApiClient"
        const val API_VERSION = "v1"
        const val STORAGE_PREFIX = "SCID_sessionToken"
    }
}
