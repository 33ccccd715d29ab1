/*
 * Fetches the signed asset manifest over HTTPS and extracts the JWT body. It passes that body to
 * the client together with the response's Date header, then completes the promise with true. The
 * failure handler completes the promise with false. An exception thrown while fetching or parsing
 * leaves the promise uncompleted inside updateRemoteConfigurationCoroutine itself.
 */
package com.sellerex.id.ui.remoteassets

import android.net.TrafficStats
import com.sellerex.id.util.JwtUtil
import kotlinx.coroutines.CompletableDeferred
import resources.AppUtils
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Reads the remote configuration from the asset manifest when none is stored yet
 * ([currentVersion] null) and completes [promise] with whether it was read. Runs on an IO thread.
 */
internal fun updateRemoteConfigurationCoroutine(
    assetManifestUrl: String,
    currentVersion: String?,
    promise: CompletableDeferred<Boolean>,
    client: RemoteAssetClient
) {
    if (currentVersion != null) {
        promise.complete(false)
        return
    }
    // Tags this thread's sockets for network traffic accounting.
    TrafficStats.setThreadStatsTag(10000)
    // A URL that is not https fails this cast with ClassCastException.
    val connection = URL(assetManifestUrl).openConnection() as HttpsURLConnection
    // The manifest is always fetched from the network, never from the HTTP response cache.
    connection.useCaches = false
    val signedData = connection.inputStream.bufferedReader().use { it.readText() }
    val jsonBody = JwtUtil.getBody(signedData) ?: throw Exception("Could not parse manifest $signedData")
    client.readConf(jsonBody, connection.getHeaderField("Date") ?: "")
    promise.complete(true)
}

/**
 * A failed fetch completes the promise with false; the configuration stays as it was.
 */
internal class RemoteAssetClientFailHandler(private val promise: CompletableDeferred<Boolean>) : (Exception) -> Unit {
    override fun invoke(error: Exception) {
        AppUtils.log("RemoteAssetClient", "Remote configuration update failed: $error")
        promise.complete(false)
    }
}
