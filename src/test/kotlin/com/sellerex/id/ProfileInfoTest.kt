/*
 * Tests of requestProfileInfo. Players and friendships are set up on the back end and the request
 * is made through the bridge. Results are read from the engine's recorded calls: friends,
 * setProfile, friendsChanged, profileInfoFailed and logOut.
 */
package com.sellerex.id

import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.call
import com.sellerex.id.OtherPlayers.lastPush
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine

/** The game's headless profile and friends info: requestProfileInfo and what follows it. */
class ProfileInfoTest : GameTest() {

    @Suppress("UNCHECKED_CAST")
    private fun friendNames(callback: String) = (Engine.calls(callback).last().args[0] as Array<IdFriend>).map { it.name }

    @Test
    fun profileAndFriendsReachTheGame() {
        val me = signIn(name = "Me")
        val buddy = player("Buddy")
        backend.makeFriends(me.scid, buddy.scid)
        bridge.requestProfileInfo()
        await("the friends") { Engine.calls("friends").isNotEmpty() }
        assertEquals(listOf("Buddy"), friendNames("friends"))
        // The profile is awaited by its name, and then the avatar of the newest setProfile call is
        // matched to the account's.
        await("the profile") { Engine.calls("setProfile").any { it.args[0] == "Me" } }
        assertEquals(me.avatarImage, Engine.calls("setProfile").last().args[1])
        assertEquals("Me", SupercellId.sharedServices.profile.state?.profile?.name)
    }

    @Test
    fun friendAcceptingLaterIsAChangeOfFriends() {
        Engine.useWebSocket = false // the game hands its pushes to the SDK
        val me = signIn()
        val pal = player("Pal")
        bridge.requestProfileInfo()
        await("the friends") { Engine.calls("friends").isNotEmpty() }
        bridge.createFriendRequest(pal.scid)
        await("the request") { backend.hasRequest(me.scid, pal.scid) }
        // Pal accepts over the API as from their own game. The back end's push to me is then
        // handed to the SDK, since the game does that when it has no web socket.
        call(pal, "social/v3/friends.acceptRequest", "scids" to "[\"${me.scid}\"]")
        bridge.handleNotification(lastPush(me))
        await("the change") { Engine.calls("friendsChanged").isNotEmpty() }
        assertEquals(listOf("Pal"), friendNames("friendsChanged"))
    }

    @Test
    fun serverErrorIsAFailureForTheGame() {
        signIn()
        // One failing session.init is enough for profileInfoFailed, and no friends call follows.
        backend.failNext("session.init", 500)
        bridge.requestProfileInfo()
        await("the failure") { Engine.calls("profileInfoFailed").isNotEmpty() }
        assertTrue(Engine.calls("friends").isEmpty())
    }

    @Test
    fun revokedTokenLogsThePlayerOut() {
        val me = signIn()
        backend.revokeTokens(me.scid)
        bridge.requestProfileInfo()
        await("the logout") { Engine.calls("logOut").isNotEmpty() }
        // The revoked account is gone from the engine's account list, not merely logged out.
        assertTrue(Engine.accounts.none { it.supercellId == me.scid })
    }
}
