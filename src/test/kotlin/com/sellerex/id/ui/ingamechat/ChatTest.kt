/*
 * Drives the in-game chat through the game bridge and through the embedding call, and checks both
 * what the screen shows and what the back end stored. Each test logs a player in and usually has
 * another player post into the feed "clan-1" with a direct back-end call before the chat opens.
 * The test then works the message field and the send button. Assertions read the back end's stored
 * feed and its request log, so every send is awaited on screen before it is checked.
 */
package com.sellerex.id.ui.ingamechat

import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.call
import com.sellerex.id.OtherPlayers.logIn
import com.sellerex.id.OtherPlayers.player
import com.sellerex.id.SupercellId
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.host.Host

/** A chat feed opened by the game (openChat) in the window, or embedded over the game (SupercellId.embedChat). */
class ChatTest : GameTest() {

    @Test
    fun chatListsTheFeedAndSendsAMessage() {
        logIn("alice@example.com", "Alice")
        // Bob posts before the chat opens, so his message can only appear through the chat's first
        // load of the feed.
        call(player("Bob"), "social/v3/chat/feed.send", "feedId" to "clan-1", "message" to "Hello from Bob")

        bridge.openChat("clan-1")
        await("Bob's message") { "Hello from Bob" in texts() }
        type("editMessageView", "Hi Bob")
        tap("sendMessageButton")
        await("my message") { "Hi Bob" in texts() }
        // The stored feed keeps the order of posting, with Bob's message first and Alice's second.
        assertEquals(listOf("Hello from Bob", "Hi Bob"), backend.chats["clan-1"]!!.map { it.message })
    }

    @Test
    fun blankMessageIsNotSent() {
        logIn("alice@example.com", "Alice")

        bridge.openChat("clan-1")
        await("the chat") { shows("sendMessageButton") }
        type("editMessageView", "   ")
        // A whitespace-only message is tapped first, so if the log lists only "ok", the blank text
        // was never sent.
        tap("sendMessageButton")
        type("editMessageView", "ok")
        tap("sendMessageButton")
        await("the message") { "ok" in texts() }
        assertEquals(listOf("ok"), backend.requestsTo("feed.send").map { it.params["message"] })
    }

    @Test
    fun chatLoadsAgainAfterAFailedLoad() {
        logIn("alice@example.com", "Alice")
        call(player("Bob"), "social/v3/chat/feed.send", "feedId" to "clan-1", "message" to "Hello from Bob")
        // The first feed load answers 500, so Bob's message can only appear if the chat loads the
        // feed again.
        backend.failNext("feed.messages", 500)

        bridge.openChat("clan-1")
        await("Bob's message") { "Hello from Bob" in texts() }
        assertEquals(500, backend.requestsTo("feed.messages").first().status)
    }

    @Test
    fun embeddedChatListsTheFeedAndSends() {
        logIn("alice@example.com", "Alice")
        call(player("Bob"), "social/v3/chat/feed.send", "feedId" to "clan-1", "message" to "Hello from Bob")

        SupercellId.embedChat(app, "clan-1", 0, 0, 0, 400)
        await("Bob's message") { "Hello from Bob" in texts() }
        type("editMessageView", "Hi Bob")
        tap("sendMessageButton")
        await("my message") { "Hi Bob" in texts() }
        // The embedded chat sits over the game as a second root view instead of opening the
        // window.
        assertEquals(2, Host.rootViews().size)
    }
}
