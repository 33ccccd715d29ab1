/*
 * Covers invites to play in both directions. For outgoing invites, the game opens the invite
 * window with a type and payload. The test taps invite buttons and reads the engine callbacks
 * invitedToPlay and inviteToPlayFailed through scids; each callback carries an array of scids. For
 * incoming invites, inviteFrom has a player call the server, and the resulting push goes to
 * handleNotification. The invite card then shows over the game, where it can be joined, swiped
 * away or muted. onlineFriend makes a friend with ONLINE presence in the app so the invite window
 * lists them. Websocket notifications are off, so each test hands the pushes over itself.
 */
package com.sellerex.id.ui.ingame.invite

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.APP
import com.sellerex.id.OtherPlayers.call
import com.sellerex.id.OtherPlayers.lastPush
import com.sellerex.id.OtherPlayers.logIn
import com.sellerex.id.OtherPlayers.player
import com.sellerex.id.ui.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendState
import standin.engine.Engine
import standin.host.Host

/** Inviting online friends to play (openInviteToPlay), and invites from friends shown over the game. */
class InviteToPlayTest : GameTest() {

    @Before
    fun pushes() {
        // With the websocket off, the tests deliver each push themselves through
        // bridge.handleNotification.
        Engine.useWebSocket = false
    }

    @Test
    fun invitedFriendIsReportedToTheGame() {
        val me = logIn("alice@example.com", "Alice")
        val bob = onlineFriend(me, "Bob")

        bridge.openInviteToPlay("battle", "room-7")
        await("the online friend") { "Bob" in texts() && shows("inviteButton") }
        tap("inviteButton")
        // invitedToPlay carries the tapped friend. The stored invite is then checked on the
        // server.
        assertEquals(listOf(bob.scid), scids("invitedToPlay"))
        // The stored invite keeps the type and payload passed to openInviteToPlay.
        await("the invite") { backend.invites.any { it.from == me.scid && it.to == bob.scid && it.type == "battle" && it.payload == "room-7" } }
        // After a sent invite the SDK window closes, so MainActivity is no longer on top.
        await("the window to close") { Host.topActivity() !is MainActivity }
    }

    @Test
    fun inviteTheServerRefusesIsReportedAsFailed() {
        val me = logIn("alice@example.com", "Alice")
        val bob = onlineFriend(me, "Bob")
        val carol = onlineFriend(me, "Carol")

        bridge.openInviteToPlay("battle", "room-7")
        await("the online friends") { "Bob" in texts() && "Carol" in texts() }
        // Removing the friendship after the list is shown makes the server refuse Carol's invite
        // while Bob's goes through. The backend keys friendships by the two scids, sorted and
        // joined with "|".
        backend.friendships.remove(listOf(me.scid, carol.scid).sorted().joinToString("|"))
        tap("invite_all_button")
        // Both friends are reported as invited, and Carol alone then comes back in
        // inviteToPlayFailed.
        assertEquals(setOf(bob.scid, carol.scid), scids("invitedToPlay").toSet())
        assertEquals(listOf(carol.scid), scids("inviteToPlayFailed"))
    }

    @Test
    fun failedInviteRequestReportsEveryInviteeAsFailed() {
        val me = logIn("alice@example.com", "Alice")
        val bob = onlineFriend(me, "Bob")
        // When the whole request fails, every invitee is reported through inviteToPlayFailed.
        backend.failNext("friends.sendInviteToPlay", 500)

        bridge.openInviteToPlay("battle", "room-7")
        await("the online friend") { shows("inviteButton") }
        tap("inviteButton")
        assertEquals(listOf(bob.scid), scids("inviteToPlayFailed"))
    }

    @Test
    fun inviteFromAFriendIsJoinedThroughItsLink() {
        bobsInviteShown()
        tap("button")
        // The join button hands the invite's link to the game through consumeLink and opens it in
        // another app as ACTION_VIEW.
        val link = Engine.calls("consumeLink").single().args[0] as String
        // The link is built from the API host, with the app, type and payload as query parameters.
        assertEquals("https://${BackendState.API_HOST}/invite?app=$APP&type=battle&payload=room-7", link)
        val opened = Host.otherApps.single()
        assertEquals(listOf(Intent.ACTION_VIEW, link), listOf(opened.action, opened.dataString))
    }

    @Test
    fun inviteWindowOpenedAgainHearsFriendsComingOnline() {
        val me = logIn("alice@example.com", "Alice")
        onlineFriend(me, "Bob")
        bridge.openInviteToPlay("battle", "room-7")
        await("the online friend") { "Bob" in texts() }
        bridge.closeWindow()
        await("the window closed") { Host.topActivity() !is MainActivity }

        onlineFriend(me, "Carol")
        Thread.sleep(10_000) // the SDK asks for its friends again once its list is 10 s old
        bridge.openInviteToPlay("battle", "room-8")
        await("the friend who came online") { "Carol" in texts() }
    }

    @Test
    fun joinedInviteIsNotRejectedWhenItsTimerEnds() {
        // Sets the card's auto-dismiss delay to 5000 ms so the loop below can outlast it.
        backend.conf("notificationAutoDismissDelay", "5000")
        bobsInviteShown()
        tap("button")
        // Pumping for 6 s, one second past the timer, lets the dismiss fire. A joined invite must
        // send no rejectInviteToPlay request even then.
        val end = System.currentTimeMillis() + 6_000
        while (System.currentTimeMillis() < end) { Host.pump(); Thread.sleep(20) }
        assertTrue(backend.requestsTo("friends.rejectInviteToPlay").isEmpty())
    }

    @Test
    fun inviteSwipedAwayIsRejected() {
        val (_, bob) = bobsInviteShown()
        // The swipe must clear the invite on the server, and Bob's last frame must be
        // INVITE_TO_PLAY_REJECTED.
        swipeAway(Host.find("dialogContainer"))
        await("the rejection") { backend.invites.isEmpty() }
        assertEquals("INVITE_TO_PLAY_REJECTED", backend.framesTo(bob.scid).last().kind)
    }

    @Test
    fun mutedInvitesAreNotShown() {
        val (me, _) = bobsInviteShown()
        // snoozeButton opens the mute choices, and selectButton picks one.
        tap("snoozeButton")
        await("the mute choices") { shows("selectButton") }
        tap("selectButton")
        // Carol's invite arrives after the mute. Dave's friend request is another kind of push, so
        // seeing Dave shows pushes are still handled, and Carol's absence comes from the mute.
        inviteFrom(onlineFriend(me, "Carol"), me)
        bridge.handleNotification(lastPush(me))
        call(player("Dave"), "social/v3/friends.createRequest", "scids" to "[\"${me.scid}\"]")
        bridge.handleNotification(lastPush(me))
        await("a notification that mutes don't hold") { anyWindowShows("Dave") }
        assertFalse(anyWindowShows("Carol"))
    }

    @Test
    fun inviteRejectedByTheFriendReachesTheGame() {
        val me = logIn("alice@example.com", "Alice")
        val bob = onlineFriend(me, "Bob")
        inviteFrom(me, bob)
        // Bob rejects over the API. Alice's next push carries this to the game as
        // inviteToPlayRejected with Bob's scid.
        call(bob, "social/v3/friends.rejectInviteToPlay", "scid" to me.scid)

        bridge.handleNotification(lastPush(me))
        await("the rejection") { Engine.calls("inviteToPlayRejected").isNotEmpty() }
        assertEquals(bob.scid, Engine.calls("inviteToPlayRejected").single().args[0])
    }

    private fun onlineFriend(me: BackendState.Account, name: String): BackendState.Account =
        player(name).also {
            backend.makeFriends(me.scid, it.scid)
            // Presence is set for this app under the game account id "game-" plus the scid, with
            // status ONLINE.
            backend.setPresence(it.scid, APP, "game-${it.scid}", "ONLINE")
        }

    /** Alice logged in; Bob, an online friend, invites her, and his invite shows over the game. */
    private fun bobsInviteShown(): Pair<BackendState.Account, BackendState.Account> {
        val me = logIn("alice@example.com", "Alice")
        val bob = onlineFriend(me, "Bob")
        inviteFrom(bob, me)
        // Notifications are allowed before the push is handed over, so the invite can show at
        // once.
        bridge.setNotificationsAllowed(true)
        bridge.handleNotification(lastPush(me))
        await("the invite") { "Bob invites you to play" in texts() }
        return me to bob
    }

    private fun inviteFrom(inviter: BackendState.Account, invitee: BackendState.Account) {
        // scids is a JSON array string holding the one invitee. The type and payload match those
        // the join link test expects.
        call(inviter, "social/v3/friends.sendInviteToPlay", "scids" to "[\"${invitee.scid}\"]",
            "inviteType" to "battle", "invitePayload" to "room-7")
    }

    /** The scids of the game's one callback [name], once it came. */
    private fun scids(name: String): List<String> {
        // Polls until the callback has come at least once; single() below fails if it came more
        // than once.
        await(name) { Engine.calls(name).isNotEmpty() }
        // The first argument is an array, and each element is cast to String.
        return (Engine.calls(name).single().args[0] as Array<*>).map { it as String }
    }

    private fun anyWindowShows(text: String) =
        Host.rootViews().any { root -> Host.views(root).any { (it as? TextView)?.text?.contains(text) == true } }

    /** A finger drags [card] sideways off the screen. */
    private fun swipeAway(card: View) {
        // All events share one down time, so they form a single gesture.
        val time = SystemClock.uptimeMillis()
        // The finger goes down at x 10, moves right by a full card width, and lifts there, 10 px
        // from the top.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10f + card.width, MotionEvent.ACTION_UP to 10f + card.width)
            .forEach { (action, x) -> card.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10f, 0)) }
        // Gives the main looper 300 ms of time so the card's response to the swipe can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }
}
