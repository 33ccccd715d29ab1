/*
 * Sends one form-encoded POST on an HTTPS connection that is already open, and parses the reply as
 * a JSON object. It is a suspend function value that takes a coroutine scope, so it can be passed
 * straight in as a coroutine block. The caller owns the connection and the shared cancelled flag.
 * While that flag is true, any failure is rethrown as a CancellationException that wraps the
 * original cause.
 */
package com.sellerex.id.api

import com.sellerex.id.SupercellId
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class PostJsonTask(
    private val connection: HttpsURLConnection,
    private val bearer: String?,
    private val data: Map<String, String>?,
    private val cancelled: AtomicReference<Boolean?>,
    private val client: BaseApiClient
) : suspend (CoroutineScope) -> JSONObject {

    override suspend fun invoke(scope: CoroutineScope): JSONObject {
        try {
            connection.requestMethod = "POST"
            // Enables the request body; without it, getOutputStream would throw.
            connection.doOutput = true
            connection.connectTimeout = 60 * 1000
            connection.readTimeout = 60 * 1000
            connection.setRequestProperty("Accept-Language", SupercellId.sharedServices.configuration.locale.getAcceptLanguage())
            connection.setRequestProperty("User-Agent", SupercellId.sharedServices.configuration.getUserAgent())
            BaseApiClient.androidId?.let { androidId ->
                connection.setRequestProperty("X-Supercell-Device-Id", androidId)
            }
            if (bearer.isNullOrEmpty().not()) {
                connection.setRequestProperty("Authorization", "Bearer $bearer")
            }

            // With null data, no body is written and the request goes out when responseCode is
            // read.
            if (data != null) {
                val content = client.queryString(data).toByteArray(Charsets.UTF_8)
                // Fixed-length mode sends the exact byte count instead of buffering the body; for
                // example, "a=1&b=x y" encodes to "a=1&b=x+y", which is 9 bytes.
                connection.setFixedLengthStreamingMode(content.size)
                connection.outputStream.use { output ->
                    output.write(content)
                    output.flush()
                }
            }

            // Same status rules as BaseApiClient.get: 200 and 201 succeed, and a 401 with a sent
            // bearer raises UnauthorizedTokenException.
            if (connection.responseCode != 200 && connection.responseCode != 201) {
                if (!bearer.isNullOrEmpty() && connection.responseCode == 401) {
                    throw UnauthorizedTokenException(bearer)
                }
                throw ApiServerException("Wrong response code ${connection.url} ${connection.responseCode}", connection.responseCode)
            }

            val response = connection.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                reader.readText()
            }
            // A body that is not a JSON object makes JSONObject throw JSONException, which passes
            // through the catch below like any other failure.
            return JSONObject(response)
        } catch (e: Exception) {
            // A failure caused by cancelling the request is reported as a cancellation
            if (cancelled.get() == true) {
                val cancellation = CancellationException(null)
                cancellation.initCause(e)
                throw cancellation
            }
            throw e
        }
    }

}
