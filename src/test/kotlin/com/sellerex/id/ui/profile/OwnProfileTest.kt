/*
 * Checks the own profile's friends list, including friends and sent requests loaded from the back
 * end and the retry offered when the list fails to load.
 */
package com.sellerex.id.ui.profile

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import org.junit.Test

/** The own profile the window opens on: name, friends and sent requests. */
class OwnProfileTest : GameTest() {

    @Test
    fun ownProfileListsFriendsAndSentRequests() {
        val me = signIn(name = "Me")
        backend.makeFriends(me.scid, player("Buddy").scid)
        backend.addFriendRequest(me.scid, player("Sam").scid)
        bridge.openWindow(null, null)
        await("the profile with its friends") { "Me" in texts() && "Buddy" in texts() }
        // Scrolled so the row of the sent request, further down the list, is bound.
        scrollList("friendsList")
        await("the sent request pending") { "Sam" in texts() && "Pending" in texts() }
    }

    @Test
    fun friendsListThatFailsToLoadOffersRetry() {
        val me = signIn()
        backend.makeFriends(me.scid, player("Buddy").scid)
        // Only the first friends.list request fails, so the retry loads Buddy.
        backend.failNext("friends.list", 500)
        bridge.openWindow(null, null)
        await("the error") { shows("errorRetryButton") }
        tap("errorRetryButton")
        await("the friends") { "Buddy" in texts() }
    }
}
