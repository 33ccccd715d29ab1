/*
 * Toggles the bridge's online state and watches the sockets the back end records. One socket opens
 * while online and closes when offline, and a dropped one is replaced by a second socket. The back
 * end keeps every socket it accepted, so the count of open ones and the list size tell a reconnect
 * apart from an unchanged connection.
 */
package com.sellerex.id.api

import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.logIn
import org.junit.Test
import standin.engine.Engine

/**
 * The realtime connection (setOnline) against the back end's /ws. Only the socket's life is tested:
 * its first frame, the ClientToken, can't be written here (its field names are hidden strings), so
 * the socket stays unauthenticated and carries no notification or presence.
 */
class WebSocketClientTest : GameTest() {

    @Test
    fun socketOpensWhenOnlineAndClosesWhenOffline() {
        logIn("alice@example.com", "Alice")
        bridge.setOnline(true)
        await("the socket") { backend.sockets.count { it.open } == 1 }
        bridge.setOnline(false)
        await("the socket to close") { backend.sockets.none { it.open } }
    }

    @Test
    fun droppedSocketIsReopenedWhileOnline() {
        // This test has no log-in, and a socket is still expected to open.
        bridge.setOnline(true)
        await("the socket") { backend.sockets.count { it.open } == 1 }
        backend.dropSockets()
        // Two sockets in total, with the newer one open, show a reconnect rather than the old
        // socket surviving.
        await("a new socket") { backend.sockets.size == 2 && backend.sockets.last().open }
    }

    @Test
    fun remoteConfigurationTurnsTheSocketOnForAGameThatDoesNot() {
        // The engine's web-socket option is off, yet a socket is still expected to open.
        Engine.useWebSocket = false
        bridge.setOnline(true)
        await("the socket") { backend.sockets.count { it.open } == 1 }
    }
}
