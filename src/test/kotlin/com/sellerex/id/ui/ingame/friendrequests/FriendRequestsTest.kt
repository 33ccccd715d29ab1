/*
 * Exercises friend requests between the signed-in player and other accounts made with the
 * SocialPlayers helpers. Each test sets up state through the bridge or directly in the backend,
 * then opens the friend-requests window or a public profile and taps a button. It then polls the
 * backend for the resulting request or friendship. Checks on backend frames confirm the other side
 * was told. A failing accept shows the error without losing the request.
 */
package com.sellerex.id.ui.ingame.friendrequests

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.SocialPlayers.switchTo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Friend requests between the player and other players: the friend-requests window and the public profile. */
class FriendRequestsTest : GameTest() {

    @Test
    fun requestSentAndAcceptedBetweenTwoAccounts() {
        val me = signIn(name = "Me")
        val pal = player("Pal")
        // The bridge sends the request as the signed-in player, and polling the backend waits for
        // it to reach the server.
        bridge.createFriendRequest(pal.scid)
        await("the request") { backend.hasRequest(me.scid, pal.scid) }
        // switchTo makes Pal the signed-in account, so the window opened next lists the request
        // Pal received from Me.
        switchTo(pal)
        bridge.openWindow("friend-requests", null)
        await("the request from Me") { "Me" in texts() }
        // confirmButton accepts. The friendship is awaited on the backend first, and then the row
        // leaving the list.
        tap("confirmButton")
        await("friends") { backend.areFriends(me.scid, pal.scid) }
        await("no more requests") { "Me" !in texts() }
        // Me must have been sent a FRIEND_REQUEST_ACCEPTED frame, so the sender learns of the
        // acceptance.
        assertTrue(backend.framesTo(me.scid).any { it.kind == "FRIEND_REQUEST_ACCEPTED" })
    }

    @Test
    fun declinedRequestIsRejected() {
        val me = signIn()
        val pal = player("Pal")
        // Written directly to the backend from Pal to Me, so it appears as a received request
        // without going through the UI.
        backend.addFriendRequest(pal.scid, me.scid)
        bridge.openWindow("friend-requests", null)
        await("the request") { "Pal" in texts() }
        tap("declineButton")
        // declineButton removes the request on the server without making the two friends.
        await("rejected") { !backend.hasRequest(pal.scid, me.scid) }
        assertFalse(backend.areFriends(me.scid, pal.scid))
        await("the list without it") { "Pal" !in texts() }
    }

    @Test
    fun acceptThatFailsShowsTheErrorAndKeepsTheRequest() {
        val me = signIn()
        val pal = player("Pal")
        backend.addFriendRequest(pal.scid, me.scid)
        // Only the next friends.acceptRequest call fails with 500.
        backend.failNext("friends.acceptRequest", 500)
        bridge.openWindow("friend-requests", null)
        await("the request") { "Pal" in texts() }
        tap("confirmButton")
        await("the error") { "Server error" in texts() }
        // Dismissing the error brings the row back, and the request stays on the server.
        tap("OK")
        await("the request again") { "Pal" in texts() }
        assertTrue(backend.hasRequest(pal.scid, me.scid))
    }

    @Test
    fun sentRequestIsCancelledFromThePublicProfile() {
        val me = signIn()
        val sam = player("Sam")
        bridge.createFriendRequest(sam.scid)
        await("the request") { backend.hasRequest(me.scid, sam.scid) }
        bridge.openWindow("friend-requests", null)
        await("the sent request") { "Sam" in texts() }
        // Tapping the sent request's row opens Sam's public profile.
        tap("friendContainer")
        await("Sam's profile") { shows("profile_status_button") && "Sam" in texts() }
        // profile_status_button asks for confirmation and okButton gives it. The request is then
        // gone and Sam is sent FRIEND_REQUEST_CANCELLED.
        tap("profile_status_button")
        tap("okButton")
        await("cancelled") { !backend.hasRequest(me.scid, sam.scid) }
        assertTrue(backend.framesTo(sam.scid).any { it.kind == "FRIEND_REQUEST_CANCELLED" })
    }

    @Test
    fun friendIsRemovedFromThePublicProfile() {
        val me = signIn()
        val buddy = player("Buddy")
        backend.makeFriends(me.scid, buddy.scid)
        // On an existing friend's profile, the same button and confirmation remove the friendship.
        bridge.openPublicProfile(buddy.scid, "")
        await("Buddy's profile") { shows("profile_status_button") && "Buddy" in texts() }
        tap("profile_status_button")
        tap("okButton")
        await("removed") { !backend.areFriends(me.scid, buddy.scid) }
    }
}
