/*
 * Keeps at most one websocket open, and only while online is true and a token exists. The online
 * setter and update run connect and disconnect under the object's lock. OkHttp's listener
 * callbacks arrive on its own threads, so closed() takes the same lock, and the reconnect timer
 * checks online again before it connects. When the socket opens, it sends a serialized
 * ClientToken. Each binary frame is parsed as a ServerMessage and handled on the main thread:
 * notifications go to the notification queue and presences go to the presence storage.
 */
package com.sellerex.id.api

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.websocket.proxy.protocol.ClientToken
import com.sellerex.websocket.proxy.protocol.Platform
import com.sellerex.websocket.proxy.protocol.ServerMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.schedule

/**
 * The realtime connection: while online, keeps a websocket to [url] open, authenticates it with a
 * ClientToken carrying the game account and scid tokens, and hands each ServerMessage to the
 * notification queue or the presence storage. A dropped socket is reopened while online, after a
 * delay that doubles up to 30 s.
 */
internal class WebSocketClient(private var url: String, private var gameToken: String?, private var scidToken: String?) {

    /**
     * The socket this client currently owns; closed() compares against it to ignore callbacks from
     * sockets it has already dropped.
     */
    private var socket: WebSocket? = null
    /**
     * Consecutive drops since the last successful open; it sets the reconnect delay.
     */
    private var retries = 0

    var online: Boolean = false
        @Synchronized set(value) {
            // Setting the current value again neither reconnects nor closes anything.
            if (field == value) return
            field = value
            if (value) connect() else disconnect()
        }

    // The property's setter already has this JVM name
    @JvmName("changeOnline")
    fun setOnline(online: Boolean) {
        this.online = online
    }

    /**
     * A change of url or token reopens an open socket; the same values do nothing.
     */
    @Synchronized
    fun update(url: String, gameToken: String?, scidToken: String?) {
        if (url == this.url && gameToken == this.gameToken && scidToken == this.scidToken) return
        this.url = url
        this.gameToken = gameToken
        this.scidToken = scidToken
        // While offline only the values are stored, and the next switch to online connects with
        // them.
        if (online) {
            disconnect()
            connect()
        }
    }

    private fun connect() {
        // An existing socket is kept. Without either token there is nothing to authenticate with,
        // so no socket is opened.
        if (socket != null || (gameToken == null && scidToken == null)) return
        val configuration = SupercellId.sharedServices.configuration
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", configuration.getUserAgent())
            .header("Accept-Language", configuration.locale.getAcceptLanguage())
            .build()
        // newWebSocket returns at once; the handshake runs on OkHttp's threads and reports back
        // through Listener.
        socket = client.newWebSocket(request, Listener())
    }

    private fun disconnect() {
        // 1000 is the websocket normal closure code.
        socket?.close(1000, null)
        socket = null
    }

    @Synchronized
    private fun closed(webSocket: WebSocket) {
        // Sockets already replaced or closed on purpose are not reopened
        if (webSocket !== socket) return
        socket = null
        if (!online) return
        // Retries 0 to 5 give delays of 1, 2, 4, 8, 16 and 32 s. From the sixth retry on, the
        // shift stays at 5, and the 30 s cap below turns 32 s into 30 s.
        val delay = 1000L shl minOf(retries++, 5)
        timer.schedule(minOf(delay, 30_000L)) {
            // The timer runs on its own thread, so the check is repeated under the lock: going
            // offline, or update opening a new socket during the wait, stops this attempt.
            synchronized(this@WebSocketClient) { if (online) connect() }
        }
    }

    private fun clientToken(): ClientToken {
        val configuration = SupercellId.sharedServices.configuration
        return ClientToken.newBuilder().build().apply {
            setVersion(PROTOCOL_VERSION)
            setPlatform(Platform.PLATFORM_ANDROID)
            setLanguage(configuration.locale.getAcceptLanguage())
            // Only the leading digits of the version string are sent, so "1.2.3" gives 1; a string
            // that does not start with a digit gives 0.
            setSdkVersion(SupercellId.versionString.takeWhile(Char::isDigit).toIntOrNull() ?: 0)
            scidToken?.let { setAccountToken(it) }
            gameToken?.let { setAppToken(it) }
            BaseApiClient.androidId?.let { setAndroidId(it) }
        }
    }

    private fun handle(message: ServerMessage) {
        val services = SupercellId.sharedServices
        when (message.dataCase) {
            ServerMessage.DataCase.NOTIFICATION -> {
                // As with push tokens, one of the two notification paths is used, never both
                val activity = SupercellId.delegate?.presentingActivity()
                // A notification is dropped when websocket notifications are turned off or no
                // presenting activity is available.
                if (services.configuration.webSocketNotificationsEnabled && activity != null) {
                    services.notificationQueue.handleNotification(activity, message.notification)
                }
            }
            ServerMessage.DataCase.PRESENCE ->
                services.presences.update(IdPresenceStatus.parse(message.presence.presencesList), emptySet())
            else -> Log.d(TAG, "Ignored message ${message.dataCase}")
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // A successful open resets the backoff, so the next drop waits 1 s again.
            synchronized(this@WebSocketClient) { retries = 0 }
            try {
                // The token goes out as the first frame, in binary.
                webSocket.send(ByteString.of(*clientToken().toByteArray()))
            } catch (e: Exception) {
                // The protocol's field names come from the hidden string table; without them the
                // message cannot be serialised and the socket stays unauthenticated.
                Log.w(TAG, "Cannot send the client token", e)
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val message = try {
                // A frame that fails to parse is logged and dropped, and the socket stays open.
                ServerMessage.parseFrom(bytes.toByteArray())
            } catch (e: Exception) {
                Log.w(TAG, "Cannot read a server message", e)
                return
            }
            // handle runs on the main thread rather than on OkHttp's reader thread.
            mainHandler.post { handle(message) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with a normal close; onClosed follows and goes through
            // closed().
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w(TAG, "Websocket failed", t)
            // OkHttp sends no onClosed after a failure, so the failure schedules the reconnect
            // itself.
            closed(webSocket)
        }
    }

    companion object {
        private const val TAG = "WebSocketClient"
        private const val PROTOCOL_VERSION = 1

        /**
         * One client is shared by all instances; the 30 s ping keeps idle sockets alive, and a
         * missed pong fails the socket, which leads to a reconnect.
         */
        private val client by lazy { OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build() }
        /**
         * The true argument makes the timer thread a daemon.
         */
        private val timer by lazy { Timer("WebSocketClient", true) }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
