/*
 * Covers notifications the game passes in through handleNotification. Most tests make another
 * account act through the server API with call, take the push this left for Alice with lastPush,
 * and hand it to the bridge. Other tests build a push of a given type with push. Nothing shows
 * until setNotificationsAllowed(true), and disallowing takes a shown dialog down. Outcomes are
 * read in three places: texts on screen, the backend's acks (an event and a token per
 * notification), and the engine's recorded callbacks such as consumeLink, setNotificationBadge and
 * friendsChanged. Websocket notifications are off for every test.
 */
package com.sellerex.id.ui.ingame.notification

import android.content.Intent
import android.os.Looper
import com.sellerex.GameTest
import com.sellerex.id.IdFriend
import com.sellerex.id.IdIngameFriend
import com.sellerex.id.OtherPlayers.APP
import com.sellerex.id.OtherPlayers.call
import com.sellerex.id.OtherPlayers.data
import com.sellerex.id.OtherPlayers.lastPush
import com.sellerex.id.OtherPlayers.logIn
import com.sellerex.id.OtherPlayers.player
import com.sellerex.id.OtherPlayers.push
import com.sellerex.id.ui.MainActivity
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.backend.BackendState
import standin.backend.Jwt
import standin.engine.Engine
import standin.host.Host

/** Notifications the game hands over as push tokens (SupercellId.handleNotification), shown over the game. */
class NotificationTest : GameTest() {

    /** The game takes its notifications as pushes: without websocket notifications. */
    @Before
    fun pushes() {
        // With the websocket off, each test hands its pushes over through
        // bridge.handleNotification.
        Engine.useWebSocket = false
    }

    /** Bob asks Alice, who is logged in, to be friends: the server pushes her a notification. */
    private fun bobAsksAlice(): Pair<BackendState.Account, BackendState.Account> {
        val me = logIn("alice@example.com", "Alice")
        val bob = player("Bob")
        // Bob's request goes through the server API, which leaves a push for Alice that lastPush
        // returns.
        call(bob, "social/v3/friends.createRequest", "scids" to "[\"${me.scid}\"]")
        return me to bob
    }

    private fun showPush(me: BackendState.Account) {
        // Allowing notifications first means the push shows at once instead of waiting.
        bridge.setNotificationsAllowed(true)
        bridge.handleNotification(lastPush(me))
        await("the friend request") { "Bob wants to be your friend." in texts() }
    }

    @Test
    fun pushedFriendRequestShowsAndItsAcceptButtonMakesFriends() {
        val (me, bob) = bobAsksAlice()
        showPush(me)
        tap("acceptButton")
        await("the friendship") { backend.areFriends(me.scid, bob.scid) }
        await("the accepted message") { "You and Bob are now friends." in texts() }
    }

    @Test
    fun notificationsWaitUntilAllowedAndLeaveWhenDisallowed() {
        val (me, _) = bobAsksAlice()
        bridge.handleNotification(lastPush(me))
        // pump runs pending work, so the check below sees the request still hidden while
        // notifications are not allowed.
        Host.pump()
        assertFalse(texts().toString(), "Bob wants to be your friend." in texts())
        bridge.setNotificationsAllowed(true)
        await("the queued request") { "Bob wants to be your friend." in texts() }
        // Disallowing again closes a dialog already on screen, not only ones still to come.
        bridge.setNotificationsAllowed(false)
        await("the dialog to close") { "Bob wants to be your friend." !in texts() }
    }

    @Test
    fun rejectButtonRejectsTheRequest() {
        val (me, bob) = bobAsksAlice()
        showPush(me)
        tap("rejectButton")
        await("the rejection") { !backend.hasRequest(bob.scid, me.scid) }
        assertFalse(backend.areFriends(me.scid, bob.scid))
    }

    @Test
    fun failedAcceptShowsTheServerErrorInTheNotification() {
        val (me, bob) = bobAsksAlice()
        // Only the next acceptRequest call fails with 500.
        backend.failNext("friends.acceptRequest", 500)
        showPush(me)
        tap("acceptButton")
        // The error, with its 500, shows in the notification, and the request stays on the server.
        await("the error") { texts().any { "500" in it } }
        assertTrue(backend.hasRequest(bob.scid, me.scid))
    }

    @Test
    fun pingIsAnsweredOnlyForThisGameAccountAndBeforeItExpires() {
        // Builds a PING payload holding only the token that the answer is acked with.
        val ping = { token: String -> JSONObject().put("token", token) }
        // Four pings are sent. The first is for another game account (pid player-2), the second
        // expired 60 s ago, the third has no game account, and the last is for this account. Only
        // the last may be answered.
        bridge.handleNotification(push("PING", ping("other-game-account"), pid = "player-2"))
        bridge.handleNotification(push("PING", ping("expired"), exp = Jwt.nowSeconds() - 60))
        bridge.handleNotification(push("PING", ping("no-game-account"), pid = null))
        bridge.handleNotification(push("PING", ping("mine")))

        await("the pong") { backend.acks.isNotEmpty() }
        // After the first ack, sleeping 200 ms gives any other answered ping time to add an ack
        // before the exact list is checked.
        Thread.sleep(200)
        assertEquals(listOf("pong:mine"), backend.acks.map { "${it.event}:${it.token}" })
        // One root view means no ping put up a window.
        assertEquals(1, Host.rootViews().size)
    }

    @Test
    fun pendingRequestsShowOnlyToALoggedOutPlayerAndConnectOpensTheWindow() {
        logIn("alice@example.com", "Alice")
        bridge.setNotificationsAllowed(true)
        bridge.handleNotification(push("FRIEND_REQUESTS_PENDING", pending("seen", "Bob")))
        // A logged-in player sees no pending requests; the server gets an already-connected ack
        // with the push's token instead.
        await("the logged-in ack") { backend.acks.any { it.event == "already-connected" && it.token == "seen" } }

        // Clearing the engine's account makes the player logged out for the next push.
        Engine.currentAccount = null
        bridge.handleNotification(push("FRIEND_REQUESTS_PENDING", pending("new", "Carol")))
        await("the pending request") { texts().any { "Carol" in it } }
        // connectButton opens the SDK window and acks connect with the push's token.
        tap("connectButton")
        await("the SDK window") { Host.topActivity() is MainActivity }
        await("the connect ack") { backend.acks.any { it.event == "connect" && it.token == "new" } }
    }

    @Test
    fun promotionNeedsPersonalisedOffersAndItsOpenButtonFollowsTheLink() {
        // The promotion's data is served from the CDN as a v2 object: the link, an icon on the CDN
        // host, and English texts for the message and its two buttons.
        backend.cdnFiles["/promo/offer.json"] = JSONObject().put("v2", JSONObject()
            .put("link", "https://example.com/offer")
            .put("iconUrl", "https://${BackendState.CDN_HOST}/promo/icon.png")
            .put("localizations", JSONObject().put("en", JSONObject()
                .put("messageKey", "Gems at half price").put("openKey", "Open").put("dismissKey", "Later"))))
            .toString().toByteArray()
        val offer = { token: String -> JSONObject().put("token", token).put("dataJsonUrl", "https://${BackendState.CDN_HOST}/promo/offer.json") }
        bridge.setNotificationsAllowed(true)

        // Without personalised offers, the PROMOTION push is refused with a not-allowed ack.
        bridge.handleNotification(push("PROMOTION", offer("refused")))
        await("the refusal") { backend.acks.any { it.event == "not-allowed" && it.token == "refused" } }
        Engine.personalisedOffers = true
        // Once the engine allows personalised offers, a PROMOTION_V1 push with the same data shows
        // and is acked as show.
        bridge.handleNotification(push("PROMOTION_V1", offer("offer")))
        await("the promotion") { "Gems at half price" in texts() }
        await("the show ack") { backend.acks.any { it.event == "show" && it.token == "offer" } }

        // openButton opens the link as ACTION_VIEW, passes it to consumeLink, and acks link.
        tap("openButton")
        val opened = Host.otherApps.single()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/offer", opened.dataString)
        assertEquals("https://example.com/offer", Engine.calls("consumeLink").single().args[0])
        await("the link ack") { backend.acks.any { it.event == "link" && it.token == "offer" } }
    }

    @Test
    fun pushedGiftIsAcceptedFromItsDialogAndItsRepeatIsAckedAsDuplicate() {
        val me = logIn("alice@example.com", "Alice")
        val carol = player("Carol")
        backend.makeFriends(me.scid, carol.scid)
        backend.addShopItem(carol.scid, "pass_gold", listOf(APP), "SEASON_PASS", "gold")
        // Carol gives Alice a gold pass over the API. The token in the resulting push's data is
        // the one the acks carry.
        call(carol, "inventory/v3/items.donate", "application" to APP, "itemType" to "SEASON_PASS", "itemTier" to "GOLD", "scid" to me.scid)
        val gift = lastPush(me)
        val token = data(gift).getString("token")
        // The gift dialog's glow pulses for ever: frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true)

        bridge.setNotificationsAllowed(true)
        bridge.handleNotification(gift)
        // inFrames advances the paused clock on each poll, so the dialog can draw.
        inFrames("the gift") { "Carol" in texts() && shows("acceptButton") }
        tap("acceptButton")
        // Accepting moves the item to DONATIONACCEPTED on the server.
        inFrames("the accepted pass") { backend.items(me.scid).single().status == "DONATIONACCEPTED" }
        // The same push handed over again shows nothing new and is acked as duplicate.
        bridge.handleNotification(gift)
        // show and dismiss come from the first showing and duplicate from the repeat, all with the
        // gift's token.
        inFrames("the acks") { backend.acks.map { "${it.event}:${it.token}" }.toSet() == setOf("show:$token", "dismiss:$token", "duplicate:$token") }
    }

    /** As await, moving the clock on by frames. */
    private fun inFrames(what: String, condition: () -> Boolean) =
        await(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    @Test
    fun badgeCountsReceivedRequestsAndDonations() {
        val me = logIn("alice@example.com", "Alice")
        val bob = player("Bob")
        val carol = player("Carol")
        call(bob, "social/v3/friends.createRequest", "scids" to "[\"${me.scid}\"]")
        backend.makeFriends(me.scid, carol.scid)
        backend.addShopItem(carol.scid, "pass_gold", listOf(APP), "SEASON_PASS", "gold")
        call(carol, "inventory/v3/items.donate", "application" to APP, "itemType" to "SEASON_PASS", "itemTier" to "GOLD", "scid" to me.scid)

        // requestProfileInfo makes the SDK fetch the profile. The badge then counts Bob's request
        // and Carol's donation, which is 2.
        bridge.requestProfileInfo()
        await("a badge of 2") { badgeCount() == 2 }
        val dave = player("Dave")
        call(dave, "social/v3/friends.createRequest", "scids" to "[\"${me.scid}\"]")
        // Dave's new request, once pushed, raises the badge to 3. His cancel, pushed again, brings
        // it back to 2.
        bridge.handleNotification(lastPush(me))
        await("a badge of 3") { badgeCount() == 3 }
        call(dave, "social/v3/friends.cancelRequest", "scid" to me.scid)
        bridge.handleNotification(lastPush(me))
        await("a badge of 2 again") { badgeCount() == 2 }
    }

    @Test
    fun friendsGainedAndLostReachTheGame() {
        val me = logIn("alice@example.com", "Alice")
        val bob = player("Bob")
        val carol = player("Carol")
        backend.makeFriends(me.scid, bob.scid)
        // This request goes from Alice to Carol, so the first friends callback lists only Bob.
        backend.addFriendRequest(me.scid, carol.scid)
        bridge.requestProfileInfo()
        await("the friends") { friends("friends") == listOf("Bob") }

        // Carol accepts over the API. friendsChanged then carries the whole list, Bob and Carol,
        // not just the new friend.
        call(carol, "social/v3/friends.acceptRequest", "scids" to "[\"${me.scid}\"]")
        bridge.handleNotification(lastPush(me))
        await("Carol") { friends("friendsChanged") == listOf("Bob", "Carol") }
        // Bob removing Alice leaves friendsChanged with Carol alone.
        call(bob, "social/v3/friends.remove", "scid" to me.scid)
        bridge.handleNotification(lastPush(me))
        await("Bob gone") { friends("friendsChanged") == listOf("Carol") }
    }

    @Test
    fun newInGameFriendsAreOfferedAndItsButtonOpensThem() {
        logIn("alice@example.com", "Alice")
        val bob = player("Bob")
        // Adds Bob to the engine's in-game friends under game account id "game-" plus his scid.
        Engine.ingameFriends += IdIngameFriend("game-${bob.scid}", bob.scid, "BobInGame", null, null, false)

        bridge.setNotificationsAllowed(true)
        bridge.handleNotification(push("ADD_IN_GAME_FRIENDS", JSONObject().put("token", "friends")))
        await("the offer") { "Add your friends" in texts() }
        // The offer's button opens the SDK window and acks add with the push's token.
        tap("button")
        await("the SDK window") { Host.topActivity() is MainActivity }
        await("the add ack") { backend.acks.any { it.event == "add" && it.token == "friends" } }
    }

    @Test
    fun customNotificationButtonOpensItsLink() {
        backend.localizations["en"]!!.putAll(mapOf("custom_message" to "A new season has begun", "custom_btn" to "See"))
        bridge.setNotificationsAllowed(true)
        // A CUSTOM push names its texts by localization key. The keys were put into the English
        // map above.
        bridge.handleNotification(push("CUSTOM", JSONObject().put("messageKey", "custom_message").put("buttonKey", "custom_btn")
            .put("link", "https://example.com/season").put("logoImageKey", "logo.png")))
        await("the message") { "A new season has begun" in texts() }
        // The button opens the push's link in another app and passes it to consumeLink.
        tap("button")
        assertEquals("https://example.com/season", Host.otherApps.single().dataString)
        assertEquals("https://example.com/season", Engine.calls("consumeLink").single().args[0])
    }

    /**
     * Reads the last call of the callback, takes its friend array and returns the names sorted, so
     * arrival order does not matter. It returns null if the callback never came.
     */
    private fun friends(callback: String) =
        (Engine.calls(callback).lastOrNull()?.args?.get(0) as Array<*>?)?.map { (it as IdFriend).name }?.sorted()

    /**
     * The count is the second argument of the last setNotificationBadge call, and null until that
     * call has happened.
     */
    private fun badgeCount() = Engine.calls("setNotificationBadge").lastOrNull()?.args?.get(1)

    /**
     * Builds a FRIEND_REQUESTS_PENDING payload with a count of 1 and one sender, created on the
     * backend under the given name.
     */
    private fun pending(token: String, name: String) = JSONObject().put("token", token).put("count", 1)
        .put("from", JSONArray().put(JSONObject().put("scid", backend.createAccount(null, name).scid).put("name", name)))
}
