/*
 * Checks the log-out confirmation from the settings. askToLogOut signs in as Pat, opens the
 * settings and waits for the confirmation dialog. Each test then confirms or cancels and checks
 * the engine's calls and its current account.
 */
package com.sellerex.id.ui.settings

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.SupercellId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import standin.engine.Engine

/** Logging out from the settings' general tab, through the log-out confirmation and SupercellId.logout(). */
class LogoutTest : GameTest() {

    private fun askToLogOut() {
        signIn("Pat")
        openSettings()
        tap("logOutButton")
        await("the confirmation") { shows("okButton") && shows("dialogTitleTextView") }
    }

    @Test
    fun confirmingLogsTheGameOut() {
        askToLogOut()
        tap("okButton")

        await("the game's log-out") { Engine.calls("logOut").isNotEmpty() }
        assertNull(Engine.currentAccount)
        // Refreshes the shared services so that isLoggedIn reflects the engine after the log-out.
        SupercellId.updateSharedServices()
        assertFalse(SupercellId.sharedServices.isLoggedIn)
    }

    @Test
    fun cancellingKeepsThePlayerLoggedIn() {
        askToLogOut()
        tap("cancelButton")

        await("the confirmation to close") { !shows("dialogTitleTextView") }
        assertEquals(emptyList<Any>(), Engine.calls("logOut"))
        // The name on the back end is still Pat, which shows the account stayed.
        assertEquals("Pat", backend.account(Engine.currentAccount.supercellId)!!.name)
    }
}
