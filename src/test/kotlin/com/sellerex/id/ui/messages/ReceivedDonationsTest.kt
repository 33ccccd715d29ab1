/*
 * Covers passes a friend gave the player and the player's answer on the own profile's messages
 * tab. gift makes the two players friends and stocks the giver's shop with a gold season pass. It
 * then donates the pass through a direct back-end call, so the gift exists before the window
 * opens. openMessages opens the tab and waits for the gift row. Outcomes are read from the item's
 * status on the back end.
 */
package com.sellerex.id.ui.messages

import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.APP
import com.sellerex.id.OtherPlayers.call
import com.sellerex.id.OtherPlayers.logIn
import com.sellerex.id.OtherPlayers.player
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.backend.BackendState

/** Passes friends gave the player, accepted or declined on the messages tab. */
class ReceivedDonationsTest : GameTest() {

    @Test
    fun giftIsAcceptedFromTheMessagesTab() {
        val me = logIn("alice@example.com", "Alice")
        gift(from = player("Carol"), to = me)

        openMessages()
        tap("donation_accept_button")
        // Accepting leaves the receiver a single item, with status DONATIONACCEPTED.
        await("the accepted pass") { backend.items(me.scid).single().status == "DONATIONACCEPTED" }
        await("the gift to leave the tab") { !shows("donation_accept_button") }
    }

    @Test
    fun declinedGiftGoesBackToItsGiver() {
        val me = logIn("alice@example.com", "Alice")
        val carol = player("Carol")
        gift(from = carol, to = me)

        openMessages()
        tap("donation_decline_button")
        await("the confirmation") { "Decline the gift?" in texts() }
        tap("Decline")
        await("the declined gift") { backend.items(me.scid).isEmpty() }
        // A declined gift leaves the receiver's items and returns to the giver as AVAILABLE.
        assertEquals("AVAILABLE", backend.items(carol.scid).single().status)
    }

    @Test
    fun failedAcceptShowsTheErrorAndKeepsTheGift() {
        val me = logIn("alice@example.com", "Alice")
        gift(from = player("Carol"), to = me)
        // Only the accept request fails, and its 503 code is expected somewhere in the error text.
        backend.failNext("items.accept", 503)

        openMessages()
        tap("donation_accept_button")
        await("the error") { texts().any { "503" in it } }
        tap("OK")
        await("the gift back on the tab") { shows("donation_accept_button") }
        // After the failure the item keeps its received status.
        assertEquals("DONATIONRECEIVED", backend.items(me.scid).single().status)
    }

    private fun gift(from: BackendState.Account, to: BackendState.Account) {
        backend.makeFriends(from.scid, to.scid)
        backend.addShopItem(from.scid, "pass_gold", listOf(APP), "SEASON_PASS", "gold")
        call(from, "inventory/v3/items.donate", "application" to APP, "itemType" to "SEASON_PASS", "itemTier" to "GOLD", "scid" to to.scid)
    }

    private fun openMessages() {
        bridge.openWindow(null, null)
        await("own profile") { shows("profile_messages_button") }
        tap("profile_messages_button")
        // The wait looks for "Carol", so every gift in these tests must come from a player of that
        // name.
        await("the gift") { "Carol" in texts() && shows("donation_accept_button") }
    }
}
