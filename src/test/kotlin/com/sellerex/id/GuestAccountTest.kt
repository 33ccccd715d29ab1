/*
 * Tests acquireGuestAccount through its single acquireGuestAccountResult call, whose first
 * argument is null on success or an error code. Each test sets up the back end with nothing, a
 * signed-in player, a registered binding or a failure. It then checks the result against what the
 * back end and the engine recorded.
 */
package com.sellerex.id

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.login.LoginIntroPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine

/** The engine's acquireGuestAccount: a guest ID bound to the game's player, reported by acquireGuestAccountResult. */
class GuestAccountTest : GameTest() {

    private fun result(): String? {
        await("the result") { Engine.calls("acquireGuestAccountResult").isNotEmpty() }
        // single() also fails the test if the result is reported more than once.
        return Engine.calls("acquireGuestAccountResult").single().args[0] as String?
    }

    @Test
    fun theGameGetsAGuestIdBoundToItsPlayer() {
        bridge.acquireGuestAccount()

        assertNull(result())
        // The guest is looked up by the game's app and player ids, so the !! fails unless the SDK
        // bound it on the back end.
        val guest = backend.accountByGameAccount("titan-staging", "player-1")!!
        assertTrue(guest.guest)
        assertEquals(guest.scid, Engine.currentAccount.supercellId)
        SupercellId.updateSharedServices()
        assertTrue(SupercellId.sharedServices.isLoggedIn)
        assertFalse(SupercellId.sharedServices.isLoggedInWithRegisteredAccount)
    }

    @Test
    fun aLoggedInPlayerGetsNoGuestId() {
        signIn()
        bridge.acquireGuestAccount()

        assertNull(result())
        // Nothing is requested and nothing is bound, because an existing login ends the flow
        // before the guest request.
        assertEquals(emptyList<Any>(), backend.requestsTo("guestAccount.acquire"))
        assertEquals(emptyList<Any>(), Engine.calls("bindAccount"))
    }

    @Test
    fun aPlayerBoundToARegisteredIdIsSentToTheLogin() {
        val registered = backend.createAccount("reg@example.com", "Reg")
        backend.bind(registered.scid, "titan-staging", "player-1")
        bridge.acquireGuestAccount()

        assertEquals("app_acc_already_bound", result())
        awaitPage(LoginIntroPageFragment::class.java)
        assertNull(Engine.currentAccount)
    }

    @Test
    fun aServerErrorIsAGenericFailure() {
        backend.failNext("guestAccount.acquire", 500)
        bridge.acquireGuestAccount()

        assertEquals("generic", result())
        assertEquals(emptyList<Any>(), Engine.calls("bindAccount"))
    }
}
