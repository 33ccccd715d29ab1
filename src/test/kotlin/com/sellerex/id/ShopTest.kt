/*
 * Drives the bridge's shop calls against the back end and reads the game's answers from the
 * engine's recorded callbacks. A claim goes through claimShopItem and then completeClaimShopItem,
 * using the claim token from the first answer. requestProfileInfo leads to setShopItems with
 * products, donations and claims in progress. Purchases arrive as pushes handed to
 * handleNotification and are answered by purchasesReceivedNotification and by acks to the back
 * end. The result helper expects exactly one callback of a name, so a test clears Engine.calls
 * before asking for a second one.
 */
package com.sellerex.id

import android.os.Looper
import com.sellerex.GameTest
import com.sellerex.id.OtherPlayers.APP
import com.sellerex.id.OtherPlayers.call
import com.sellerex.id.OtherPlayers.data
import com.sellerex.id.OtherPlayers.lastPush
import com.sellerex.id.OtherPlayers.logIn
import com.sellerex.id.OtherPlayers.player
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendState
import standin.engine.Engine

/** The game's shop calls on the bridge: claims, its inventory, and purchases pushed to it. */
class ShopTest : GameTest() {

    @Before
    fun pushes() {
        // Every test runs with the engine's web-socket option off and hands pushes to the SDK
        // itself through handleNotification.
        Engine.useWebSocket = false
    }

    @Test
    fun claimedItemIsCompletedWithItsClaimToken() {
        val me = logIn("alice@example.com", "Alice")
        // The item is tied to this game's application, so a claim made from this game can find it.
        backend.addShopItem(me.scid, "gems_100", listOf(APP))

        bridge.claimShopItem("gems_100")
        // The answer holds productId, claimToken and error in that order; the token feeds
        // completeClaimShopItem below.
        val (productId, claimToken, error) = result("claimShopItemResult")
        assertEquals("gems_100", productId)
        assertNull(error)
        bridge.completeClaimShopItem(claimToken as String)
        assertEquals(listOf(claimToken, null), result("completeClaimShopItemResult").toList())
        // The back end records the completed claim under its product.
        assertEquals(listOf("gems_100"), backend.claimed.map { it.productId })
    }

    @Test
    fun claimFailuresReachTheGameAsInGameErrors() {
        bridge.claimShopItem("gems_100")
        // Before any log-in, the claim fails with not_logged_in and no claim token.
        assertEquals(listOf("gems_100", null, "not_logged_in"), result("claimShopItemResult").toList())

        logIn("alice@example.com", "Alice")
        // Clearing the recorded calls lets result() find the second claimShopItemResult as the
        // only one.
        Engine.calls.clear()
        // The next items.claim request fails with status 500, which the game receives as
        // server_500.
        backend.failNext("items.claim", 500)
        bridge.claimShopItem("gems_100")
        assertEquals(listOf("gems_100", null, "server_500"), result("claimShopItemResult").toList())
        bridge.completeClaimShopItem("no-such-claim")
        // An unknown claim token comes back echoed, together with not_found.
        assertEquals(listOf("no-such-claim", "not_found"), result("completeClaimShopItemResult").toList())
    }

    @Test
    fun claimWithARevokedScidTokenForgetsTheAccountAndLogsOut() {
        val me = logIn("alice@example.com", "Alice")
        backend.revokeTokens(me.scid)
        bridge.claimShopItem("gems_100")
        await("the log-out") { Engine.calls("logOut").isNotEmpty() }
        // The list is empty afterwards because the revoked account was its only entry.
        assertEquals(emptyList<IdAccount>(), Engine.accounts)
    }

    @Test
    fun profileInfoHandsTheGameThisGamesProductsDonationsAndClaims() {
        val me = logIn("alice@example.com", "Alice")
        // Two items of one product for this game add up to one product with count 2. The coins
        // item belongs to another application and is left out. The chest is a claim in progress,
        // so it appears only among the claims.
        repeat(2) { backend.addShopItem(me.scid, "gems_100", listOf(APP)) }
        backend.addShopItem(me.scid, "coins", listOf("arena-staging"))
        backend.addShopItem(me.scid, "chest", listOf(APP)).apply { status = "CLAIMINPROGRESS"; claimToken = "claim-1" }
        val carol = player("Carol")
        backend.makeFriends(me.scid, carol.scid)
        backend.addShopItem(carol.scid, "pass", listOf(APP), "SEASON_PASS", "gold")
        // Carol donates a gold season pass to me, and the game receives it as a donation from her
        // scid.
        call(carol, "inventory/v3/items.donate", "application" to APP, "itemType" to "SEASON_PASS", "itemTier" to "GOLD", "scid" to me.scid)

        bridge.requestProfileInfo()
        // The wait accepts any call with products; the assertions then read the last call.
        await("the shop items") { Engine.calls("setShopItems").any { (it.args[0] as Array<*>).isNotEmpty() } }
        val (products, donations, claims) = Engine.calls("setShopItems").last().args
        assertEquals(listOf(IdShopProduct("gems_100", 2)), (products as Array<*>).toList())
        assertEquals(listOf(carol.scid), (donations as Array<*>).map { (it as IdShopDonation).fromScid })
        assertEquals(listOf("claim-1"), (claims as Array<*>).map { (it as IdShopClaimInProgress).claimToken })
    }

    @Test
    fun giftTheFriendDeclinedComesBackToTheGamesInventory() {
        val me = logIn("alice@example.com", "Alice")
        val bob = player("Bob")
        backend.makeFriends(me.scid, bob.scid)
        backend.addShopItem(me.scid, "pass_gold", listOf(APP), "SEASON_PASS", "gold")
        // The gift moves into Bob's inventory, which is why the reject below finds his single
        // item.
        call(me, "inventory/v3/items.donate", "application" to APP, "itemType" to "SEASON_PASS", "itemTier" to "GOLD", "scid" to bob.scid)
        bridge.requestProfileInfo()
        // The friends callback marks that the profile info has loaded before the gift is rejected.
        await("the profile info") { Engine.calls("friends").isNotEmpty() }

        call(bob, "inventory/v3/items.reject", "itemId" to backend.items(bob.scid).single().id)
        // The push the rejection sent to me is handed to the SDK; the latest setShopItems must
        // then list the pass again with count 1.
        bridge.handleNotification(lastPush(me))
        await("the pass back") { (Engine.calls("setShopItems").last().args[0] as Array<*>).toList() == listOf(IdShopProduct("pass_gold", 1)) }
    }

    @Test
    fun purchaseWithoutAProductGoesToTheGameAndItsRepeatIsAckedAsDuplicate() {
        val me = logIn("alice@example.com", "Alice")
        // A purchase of quantity 2 comes without a product description; its push carries the token
        // that the acks must name.
        backend.grantPurchase(me.scid, "gems_100", listOf(APP), quantity = 2)
        val token = data(lastPush(me)).getString("token")

        bridge.handleNotification(lastPush(me))
        // The same push is handed over twice. The game receives the purchase once, and the repeat
        // is acked as a duplicate.
        bridge.handleNotification(lastPush(me))
        assertEquals(listOf(IdShopProduct("gems_100", 2)), (result("purchasesReceivedNotification")[0] as Array<*>).toList())
        // Acks are compared as a set of event:token strings, so their order does not matter.
        await("the acks") { backend.acks.map { "${it.event}:${it.token}" }.toSet() == setOf("show-ingame:$token", "duplicate:$token") }
    }

    @Test
    fun purchaseWithAProductShowsItsDialogAndOkTellsTheGame() {
        val me = logIn("alice@example.com", "Alice")
        // The product gives a title, a description and images on the back end's CDN host, and the
        // purchase is then expected in a dialog whose title text is awaited.
        val product = JSONObject().put("application", "titan")
            .put("title", JSONObject().put("en", "100 Gems")).put("description", JSONObject().put("en", "A pile of gems"))
            .put("imageURL", "https://${BackendState.CDN_HOST}/shop/gems.png").put("backgroundImageURL", "https://${BackendState.CDN_HOST}/shop/bg.png")
            .put("logoImageURL", "https://${BackendState.CDN_HOST}/shop/logo.png")
        backend.grantPurchase(me.scid, "gems_100", listOf(APP), product = product.toString())
        val token = data(lastPush(me)).getString("token")

        bridge.setNotificationsAllowed(true)
        bridge.handleNotification(lastPush(me))
        await("the purchase dialog") { "100 Gems" in texts() }
        tap("okButton")
        // The main looper is advanced by 300 ms after the OK tap, so work the dialog posts with a
        // delay has run before the callback is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf(IdShopProduct("gems_100", 1)), (result("purchasesReceivedNotification")[0] as Array<*>).toList())
        // Showing the dialog and closing it with OK are acked as show and dismiss, both with the
        // purchase's token.
        await("the acks") { backend.acks.map { "${it.event}:${it.token}" }.toSet() == setOf("show:$token", "dismiss:$token") }
    }

    /** The arguments of the game's one callback [name], once it came. */
    private fun result(name: String): Array<Any?> {
        // single() fails if the callback came more than once.
        await(name) { Engine.calls(name).isNotEmpty() }
        return Engine.calls(name).single().args
    }
}
