/*
 * Runs one HTTPS POST as a coroutine block. It resolves the bearer, opens a connection to the
 * client's base URL plus the trimmed path, and starts a PostJsonTask in the caller's scope. A
 * shared finished flag tells that task about cancellation. Once opened, the connection is
 * disconnected whether the task succeeds, fails or is cancelled.
 */
package com.sellerex.id.api

import android.net.TrafficStats
import java.io.IOException
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.json.JSONObject

internal class PostRequest(
    private val token: String?,
    private val provider: BearerProvider,
    private val client: BaseApiClient,
    private val path: String,
    private val params: Map<String, String>?
) : suspend CoroutineScope.() -> JSONObject {

    override suspend fun invoke(scope: CoroutineScope): JSONObject {
        // An explicit token skips the provider. A failed provider deferred throws here, before any
        // connection is opened.
        val bearer = token ?: provider.getBearer().await()

        TrafficStats.setThreadStatsTag(10000)

        // The path's slashes are trimmed, as get() does.
        val urlString = client.baseUrl + "/" + path.trim('/')
        val urlConnection = (URL(urlString).openConnection() as? HttpsURLConnection)
            ?: throw IOException("Cannot open connection")
        val finished = AtomicReference<Boolean?>(false)

        try {
            return scope.async(
                block = PostJsonTask(
                    urlConnection,
                    bearer,
                    params,
                    finished,
                    client
                )
            ).await()
        } catch (e: CancellationException) {
            // lets the running task know the request was cancelled
            finished.set(true)
            throw e
        } finally {
            urlConnection.disconnect()
        }
    }
}
