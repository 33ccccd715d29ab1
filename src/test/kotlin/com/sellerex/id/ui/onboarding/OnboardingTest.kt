/*
 * Runs onboarding page by page for a signed-in player who lacks a name or a picture, and checks
 * the profile and friend state on the back end. Pages are awaited by fragment class and worked
 * through the page helpers. inviteOnlyFriendAndFinish ends the flow by selecting the single listed
 * game friend. The start page follows from what the profile lacks: no name starts at the intro,
 * and a name without a picture starts at the picture page. Nicknames are checked both before
 * sending and by the server.
 */
package com.sellerex.id.ui.onboarding

import com.sellerex.GameTest
import com.sellerex.id.IdIngameFriend
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.onPage
import com.sellerex.id.ui.tapOnPage
import com.sellerex.id.ui.typeOnPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendState
import standin.engine.Engine

/** Onboarding, which the window opens for a player whose profile has no name or no picture. */
class OnboardingTest : GameTest() {

    private fun gameFriend(account: BackendState.Account) {
        // The engine lists the friend under the account's scid, with "InGame" appended to the
        // name.
        Engine.ingameFriends += IdIngameFriend("game-${account.scid}", account.scid, "${account.name}InGame", null, null, false)
    }

    private fun inviteOnlyFriendAndFinish() {
        awaitPage(OnboardingInviteFriendsPageFragment::class.java)
        // onPage fails while the row is missing, so runCatching turns the lookup into a condition
        // to wait on.
        await("the game friend listed") { runCatching { onPage("friend_container") }.isSuccess }
        tapOnPage("friend_container")
        tapOnPage("profile_continue_button")
    }

    @Test
    fun newPlayerIsOnboarded() {
        val me = signIn(name = null, avatar = null)
        val buddy = player("Buddy").also(::gameFriend)
        bridge.openWindow(null, null)
        awaitPage(OnboardingIntroPageFragment::class.java)
        tapOnPage("intro_continue_button")
        awaitPage(OnboardingNicknamePageFragment::class.java)
        typeOnPage("nickname_edit_text", "Newbie")
        tapOnPage("nickname_continue_button")
        awaitPage(OnboardingAvatarPageFragment::class.java)
        // Continues without picking a picture.
        tapOnPage("profile_continue_button")
        inviteOnlyFriendAndFinish()
        await("the own profile") { shows("profile_name") && "Newbie" in texts() }
        assertEquals("Newbie", me.name)
        // No picture was picked, yet an avatar is saved whose value starts with "0,".
        assertTrue(me.avatarImage!!.startsWith("0,"))
        await("the friend request") { backend.hasRequest(me.scid, buddy.scid) }
    }

    @Test
    fun blankNicknameIsRefusedBeforeSending() {
        signIn(name = null, avatar = null)
        bridge.openWindow(null, null)
        awaitPage(OnboardingIntroPageFragment::class.java)
        tapOnPage("intro_continue_button")
        awaitPage(OnboardingNicknamePageFragment::class.java)
        // A whitespace-only nickname.
        typeOnPage("nickname_edit_text", "  ")
        tapOnPage("nickname_continue_button")
        await("the error") { "Name too short" in texts() }
        // The error shows without any profile.set request, so the blank name is refused on the
        // device.
        assertTrue(backend.requestsTo("profile.set").isEmpty())
    }

    @Test
    fun nicknameTheServerRefusesKeepsThePage() {
        val me = signIn(name = null, avatar = null)
        bridge.openWindow(null, null)
        awaitPage(OnboardingIntroPageFragment::class.java)
        tapOnPage("intro_continue_button")
        awaitPage(OnboardingNicknamePageFragment::class.java)
        // A single letter is sent, and the server refuses it with the same text.
        typeOnPage("nickname_edit_text", "X")
        tapOnPage("nickname_continue_button")
        await("the server's error") { "Name too short" in texts() }
        tap("OK")
        // the page takes a new name once the error is dismissed
        typeOnPage("nickname_edit_text", "Xavier")
        tapOnPage("nickname_continue_button")
        awaitPage(OnboardingAvatarPageFragment::class.java)
        // The back end holds the second name, so the page accepted a new try after the refusal.
        assertEquals("Xavier", me.name)
    }

    @Test
    fun gameFriendWhoAskedFirstIsAccepted() {
        // a named player without a picture starts on the picture page
        val me = signIn(name = "Me", avatar = null)
        val buddy = player("Buddy").also(::gameFriend)
        // Buddy asks first, so finishing onboarding should accept his request.
        backend.addFriendRequest(buddy.scid, me.scid)
        bridge.openWindow(null, null)
        awaitPage(OnboardingAvatarPageFragment::class.java)
        tapOnPage("profile_continue_button")
        inviteOnlyFriendAndFinish()
        await("friends") { backend.areFriends(me.scid, buddy.scid) }
        // No new request was created, and no request is left pending.
        assertTrue(backend.requestsTo("friends.createRequest").isEmpty())
        assertNull(backend.requests.keys.firstOrNull())
    }
}
