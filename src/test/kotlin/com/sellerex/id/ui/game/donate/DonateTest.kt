/*
 * Covers giving a season pass to a friend from the game page. passesAndAFriend seeds the backend
 * with a logged-in player, a friend, three passes, two config flags naming the game titan, and the
 * texts the rows need. giveSilverPass then walks the UI from the window's start to the Send
 * confirmation. One test checks that the gift lands as a silver item on the friend's account and
 * that the row shows as pending. The other makes the donate call fail once and checks that the UI
 * recovers with nothing given.
 */
package com.sellerex.id.ui.game.donate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.APP
import com.sellerex.id.OtherPlayers.logIn
import com.sellerex.id.OtherPlayers.player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendState
import standin.host.Host

/** A season pass given to a friend from the game page: its donate row, the friends list and the tier drop-down. */
class DonateTest : GameTest() {

    @Test
    fun passIsDonatedFromTheGamePage() {
        val bob = passesAndAFriend()

        giveSilverPass()
        // The item shows up on the friend's account with status DONATIONRECEIVED once the server
        // has handled the donate call.
        await("the gift") { backend.items(bob.scid).any { it.status == "DONATIONRECEIVED" } }
        // single() asserts the friend received exactly one item, and that it carries the tier
        // picked in the drop-down.
        assertEquals("silver", backend.items(bob.scid).single().tier)
        await("the pending mark") { shows("donatePending") }
        // Adapter position 0 must be the header, found by a child with id donateLabel, ahead of
        // the friend rows. findViewHolderForAdapterPosition returns null when that position is not
        // laid out, and !! turns that into a failure.
        val first = (Host.find("friendsList") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue("the header heads the friends", Host.views(first).any { Host.idName(it) == "donateLabel" })
    }

    @Test
    fun failedDonationShowsTheErrorAndLeavesTheFriendToGiveTo() {
        val bob = passesAndAFriend()
        // Only the next items.donate call fails with 500, and the error dialog is then expected to
        // show that code.
        backend.failNext("items.donate", 500)

        giveSilverPass()
        await("the error") { texts().any { "500" in it } }
        tap("OK")
        // Both conditions together show that the pending state was undone and the friend can be
        // given to again.
        await("the donate button back") { shows("donateButton") && !shows("donatePending") }
        // An empty list confirms the failed call left no item with the friend.
        assertTrue(backend.items(bob.scid).isEmpty())
    }

    /** The player (with a gold and two silver passes) and a friend who plays the game. */
    private fun passesAndAFriend(): BackendState.Account {
        val me = logIn("alice@example.com", "Alice")
        val bob = player("Bob")
        backend.makeFriends(me.scid, bob.scid)
        // One gold pass and two silver ones give the tier drop-down both tiers to offer.
        backend.addShopItem(me.scid, "pass_gold", listOf(APP), "SEASON_PASS", "gold")
        repeat(2) { backend.addShopItem(me.scid, "pass_silver", listOf(APP), "SEASON_PASS", "silver") }
        // Both flags hold a JSON array naming titan, the same game id that ends the localization
        // keys below.
        backend.conf("showGamePass", "[\"titan\"]")
        backend.conf("showGameDonatePass", "[\"titan\"]")
        // !! fails at once if the backend has no English map. putAll adds the pass names, the
        // full-inventory texts and the donate row's label.
        backend.localizations["en"]!!.putAll(mapOf(
            "account_game_passes_titan_gold" to "Gold pass", "account_game_passes_titan_silver" to "Silver pass",
            "account_game_passes_inventory_full_titan_gold" to "Full", "account_game_passes_inventory_full_titan_silver" to "Full",
            "account_game_donate_titan" to "Give a pass"))
        return bob
    }

    /** From the window's start: the game page, its donate row, the friend's donate button, the silver tier, Send. */
    private fun giveSilverPass() {
        bridge.openWindow(null, null)
        await("own profile") { shows("tabMyGames") }
        tap("tabMyGames")
        await("the games") { "Titan" in texts() }
        tap("systemRowView")
        // The donate row may lie below the visible part of the list, so each poll scrolls
        // contentList again until donate_container appears.
        await("the donate row") { shows("contentList") && run { scrollList("contentList"); shows("donate_container") } }
        tap("donate_container")
        // Waiting for the button to be enabled keeps the tap from landing on a disabled button.
        await("the friends to give to") { "Bob" in texts() && Host.find("donateButton").isEnabled }
        tap("donateButton")
        await("the tiers") { "Silver pass" in texts() }
        // The tier's text view is not the clickable item; its parent is.
        val tier = Host.find("Silver pass").parent as View
        // A zero width means the drop-down is not laid out yet, so the click waits for its first
        // layout.
        await("the tiers beside the button") { tier.width > 0 }
        tier.performClick()
        // pump runs the work the click queued, so the confirmation dialog can appear.
        Host.pump()
        await("the confirmation") { "Send" in texts() }
        tap("Send")
    }
}
