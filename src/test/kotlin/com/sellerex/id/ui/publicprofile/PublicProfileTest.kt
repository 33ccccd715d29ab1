/*
 * Drives another player's public profile from end to end. Each test signs in, or deliberately does
 * not, and creates a player in the back end. It then opens that player's profile by id, by game
 * account or by universal link. Each test waits on visible texts or view ids, and every tap
 * follows an await on the view it targets. Finally it checks what the back end recorded.
 */
package com.sellerex.id.ui.publicprofile

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.host.Host

/** Another player's public profile: from the game (openPublicProfile) and from a profile link. */
class PublicProfileTest : GameTest() {

    @Test
    fun gameOpensAPlayersProfileAndThePlayerAsksToBeFriends() {
        val me = signIn()
        val pal = player("Pal")
        // The second argument is empty, so the profile is looked up by the first id alone;
        // gameOpensAProfileByGameAccount does the reverse.
        bridge.openPublicProfile(pal.scid, "")
        await("Pal's profile") { "Pal" in texts() && shows("profile_status_button") }
        tap("profile_status_button")
        await("the request") { backend.hasRequest(me.scid, pal.scid) }
    }

    @Test
    fun playerWhoBlocksRequestsRefusesTheRequest() {
        val me = signIn()
        // With incoming requests blocked, the back end refuses, so the test checks both the shown
        // refusal and that no request was stored.
        val pal = player("Pal").apply { blockIncomingFriendRequests = true }
        bridge.openPublicProfile(pal.scid, "")
        await("Pal's profile") { "Pal" in texts() && shows("profile_status_button") }
        tap("profile_status_button")
        await("the refusal") { "Request not sent" in texts() }
        assertTrue(!backend.hasRequest(me.scid, pal.scid))
    }

    @Test
    fun gameOpensAProfileByGameAccount() {
        signIn()
        val pal = player("Pal")
        // The first argument is empty this time, and the game account is built as game- followed
        // by the scid.
        bridge.openPublicProfile("", "game-${pal.scid}")
        await("Pal's profile") { "Pal" in texts() }
    }

    @Test
    fun profileLinkOpensTheProfile() {
        signIn()
        val pal = player("Pal")
        bridge.openWindow(null, pal.universalLink)
        await("Pal's profile") { "Pal" in texts() }
        // Proves that the link's profile id reached profile.get, rather than the profile being
        // found some other way.
        assertTrue(backend.requestsTo("profile.get").any { it.params["profileId"] == pal.profileId })
    }

    @Test
    fun unknownProfileLinkShowsAnError() {
        signIn()
        // The p parameter names no profile, so the window must end on the generic error text.
        bridge.openWindow(null, "https://staging.nonprod.id.service.example/add-friend?p=nobody")
        await("the error") { "Something went wrong." in texts() }
    }

    @Test
    fun withoutAnAccountTheProfileIsNotShown() {
        val pal = player("Pal")
        // Marks the tutorial done, as RegisterTest's setup does, before opening the profile with
        // nobody signed in.
        standin.engine.Engine.tutorialComplete = true
        bridge.openPublicProfile(pal.scid, "")
        await("the sign-in landing") { shows("loginButton") }
        // No profile request may leave while nobody is signed in.
        assertTrue(backend.requestsTo("profile.get").isEmpty())
    }

    @Test
    fun profileMenuShowsThePlayersQrCode() {
        signIn()
        val pal = player("Pal")
        bridge.openPublicProfile(pal.scid, "")
        await("Pal's profile") { "Pal" in texts() && shows("profile_name") }
        tap("profile_name")
        await("the menu") { shows("button_show_qr_code") }
        tap("button_show_qr_code")
        // The QR view must hold a BitmapDrawable, an image actually loaded, and not merely be
        // visible; the next assert ties it to a fetch of the profile's PNG.
        await("Pal's QR code") { shows("qr_code_view") && (Host.find("qr_code_view") as ImageView).drawable is BitmapDrawable }
        assertTrue(backend.received.any { it.path == "/qr/${pal.profileId}.png" })
    }
}
