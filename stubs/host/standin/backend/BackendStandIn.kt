/*
 * THE BACK END'S STAND-IN (not the real service). The SDK's sign-in and social back end, its
 * security API, assets CDN and websocket can't be had here; this is a plain loopback server that
 * stands for all of them: one HTTPS server (okhttp3 mockwebserver, TLS from the key store in stubs/tls/)
 * on port 443 of the loopback address the hosts file gives, routing on the Host header and path, answering every endpoint the SDK calls
 * (shared/gaps/network.md sections 2 and 5) from the in-memory [BackendState] those calls change.
 * The JVM reaches it under the SDK's fixed staging host names through -Djdk.net.hosts.file and
 * trusts it through -Djavax.net.ssl.trustStore=stubs/tls/truststore.p12 (password "standin").
 *
 * Tests: BackendStandIn.start(); then BackendStandIn.state (e.g. createAccount, pinFor(email),
 * makeFriends, addShopItem, pushedFrames, received); BackendStandIn.stop().
 * Alone: java -cp <test class path> standin.backend.BackendStandInKt [port]
 */
package standin.backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.Protocol
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object BackendStandIn {
    /** The stand-in's state; it outlives stop() and start(), reset() clears it. */
    val state = BackendState()
    private var server: MockWebServer? = null

    val running get() = server != null
    val port get() = server?.port ?: -1

    /**
     * Starts the server on [port] (443 needs root) of the address that the back end's host name
     * resolves to (127.0.0.1 in the build's hosts file), once: a second call while running
     * does nothing. The key store is stubs/tls/server.p12, found from the working directory
     * upwards, or -Dbackend.keyStore.
     */
    @Synchronized
    fun start(port: Int = 443): BackendStandIn {
        if (server != null) return this
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        val password = "standin".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { keyStoreFile().inputStream().use { load(it, password) } }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers, null, null)
        }
        server = MockWebServer().apply {
            useHttps(ssl.socketFactory, false)
            protocols = listOf(Protocol.HTTP_1_1)
            dispatcher = Router(state)
            start(InetAddress.getByName("staging.nonprod.id.service.example"), port)
        }
        return this
    }

    @Synchronized
    fun stop() {
        state.sockets.forEach { runCatching { it.socket?.close(1001, "stand-in stopping") } }
        server?.shutdown()
        server = null
    }

    private fun keyStoreFile(): File {
        System.getProperty("backend.keyStore")?.let { return File(it) }
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            File(dir, "stubs/tls/server.p12").takeIf { it.isFile }?.let { return it }
            dir = dir.parentFile
        }
        error("stubs/tls/server.p12 not found above ${System.getProperty("user.dir")}; set -Dbackend.keyStore")
    }

    private class Router(val state: BackendState) : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val headers = request.headers.names().associate { it.lowercase() to request.headers[it]!! }
            val host = headers["host"]?.substringBefore(':')?.lowercase().orEmpty()
            val method = request.method ?: "GET"
            val target = request.path ?: "/"
            val path = target.substringBefore('?')
            if (path == "/ws" && headers["upgrade"].equals("websocket", ignoreCase = true)) {
                val session = Realtime.Session(state, headers)
                state.sockets += session
                state.received += BackendState.ReceivedRequest(method, host, path, headers, emptyMap(), 101)
                return MockResponse().withWebSocketUpgrade(session)
            }
            val params = form(target.substringAfter('?', "")) + form(request.body.readUtf8())
            val reply = Api.handle(Api.Call(state, method, host, path, headers, params))
            state.received += BackendState.ReceivedRequest(method, host, path, headers, params, reply.status)
            return MockResponse().setResponseCode(reply.status).setHeader("Content-Type", reply.contentType)
                .apply { reply.headers.forEach { (k, v) -> setHeader(k, v) } }
                .setBody(Buffer().write(reply.body))
        }

        private fun form(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }
}

/** Runs the stand-in alone until killed. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 443
    BackendStandIn.start(port)
    println("back-end stand-in ready on https://127.0.0.1:$port")
    Thread.sleep(Long.MAX_VALUE)
}
