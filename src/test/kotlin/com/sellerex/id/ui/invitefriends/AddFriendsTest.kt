/*
 * Tests the add-friends page, covering the own QR code and share link and the list of game friends
 * who can be asked. Game friends are added to the engine's list before the window opens.
 * openGameFriends then goes from the own profile through the invite page to that list. Requests
 * are checked on the back end's state, keyed by player ids or, for a friend without an account, by
 * the game account.
 */
package com.sellerex.id.ui.invitefriends

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.sellerex.GameTest
import com.sellerex.id.IdIngameFriend
import com.sellerex.id.SocialPlayers.APP
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendState
import standin.engine.Engine
import standin.host.Host

/** Adding friends: the own QR code and share link, and the game's friends. */
class AddFriendsTest : GameTest() {

    /**
     * With a null account the defaults would become "game-null" and "null", so callers that pass
     * null also pass both names. The in-game name gets "InGame" appended, for example
     * "BuddyInGame", so a check for "Buddy" in texts() matches the account name.
     */
    private fun gameFriend(account: BackendState.Account?, appAccount: String = "game-${account?.scid}", name: String = "${account?.name}") {
        Engine.ingameFriends += IdIngameFriend(appAccount, account?.scid, "${name}InGame", name, null, false)
    }

    private fun openGameFriends() {
        bridge.openWindow(null, null)
        await("own profile") { shows("addFriendsButton") }
        tap("addFriendsButton")
        await("invite friends") { shows("invite_ingame_friends") }
        tap("invite_ingame_friends")
    }

    @Test
    fun addFriendsShowsTheOwnQrCodeAndSharesTheLink() {
        val me = signIn()
        bridge.openWindow("add-friends", null)
        // The view must hold a decoded bitmap, so its mere presence is not enough.
        await("the own QR code") { shows("qr_code") && (Host.find("qr_code") as ImageView).drawable is BitmapDrawable }
        // The QR image is fetched from the back end under the profile id.
        assertTrue(backend.received.any { it.path == "/qr/${me.profileId}.png" })
        tap("share_invite")
        // Sharing starts a chooser, and the link travels as text in the intent that the chooser
        // wraps.
        val chooser = Host.otherApps.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(me.universalLink, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun gameFriendIsAskedToBeAFriend() {
        val me = signIn()
        val buddy = player("Buddy").also { gameFriend(it) }
        openGameFriends()
        await("the game friend") { "Buddy" in texts() }
        tap("addButton")
        await("the request") { backend.hasRequest(me.scid, buddy.scid) }
    }

    @Test
    fun gameFriendsAlreadyFriendsOrAskedAreLeftOut() {
        val me = signIn()
        val buddy = player("Buddy").also { gameFriend(it) }
        val sam = player("Sam").also { gameFriend(it) }
        player("Pal").also { gameFriend(it) }
        // Buddy is already a friend and Sam has a pending request from me, so only Pal should be
        // offered.
        backend.makeFriends(me.scid, buddy.scid)
        backend.addFriendRequest(me.scid, sam.scid)
        openGameFriends()
        await("the game friends") { "Pal" in texts() }
        assertTrue("Buddy" !in texts() && "Sam" !in texts())
    }

    @Test
    fun gameFriendWithoutAnAccountIsAskedByGameAccount() {
        // The setting is turned on before sign-in, so it is already in place when the list loads.
        backend.setConf("showNotConnectedIngameFriends", true)
        val me = signIn()
        gameFriend(null, appAccount = "game-newcomer", name = "Newcomer")
        openGameFriends()
        await("the game friend") { "Newcomer" in texts() }
        tap("addButton")
        // Requests to a game account are keyed by own scid, app and game account, joined by "|".
        await("the request to the game account") { backend.appRequests.containsKey("${me.scid}|$APP|game-newcomer") }
    }
}
