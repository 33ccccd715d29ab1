/*
 * Tests the profile selector, opened with the forced view "profile-selector", over two accounts
 * the engine stores. Setup signs in Ann and adds Bob to the engine's stored accounts with a token
 * from the back end, so Ann is current and Bob is the other account. Tests act on rows found by
 * the shown name and check the engine calls and stored accounts that follow. Switching loads the
 * other account with its token, forgetting needs a confirmation, and an expired login leads to
 * e-mail login.
 */
package com.sellerex.id.ui.profileselector

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.GameTest
import com.sellerex.id.IdAccount
import com.sellerex.id.SocialPlayers.player
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.ui.LogoutConfirmDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.errorShown
import com.sellerex.id.ui.onPage
import com.sellerex.id.ui.login.LoginEnterEmailPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.backend.BackendState
import standin.engine.Engine
import standin.host.Host

/** The profile selector (forced view "profile-selector"): switching to and forgetting the accounts the game keeps. */
class ProfileSelectorTest : GameTest() {
    private lateinit var ann: BackendState.Account
    private lateinit var bob: BackendState.Account
    private lateinit var bobToken: String

    @Before
    fun twoStoredAccounts() {
        ann = signIn("Ann")
        bob = player("Bob")
        // Bob's token is kept so tests can compare it with what loadAccount receives.
        bobToken = backend.scidToken(bob.scid)
        // Bob is stored second. His fifth argument is null here, and the expiry test sets it to
        // "expired".
        Engine.accounts.add(IdAccount(bob.scid, bob.email, "game-${bob.scid}", bobToken, null, true))
    }

    private fun open() {
        bridge.openWindow("profile-selector", "")
        await("both accounts") { "Ann" in texts() && "Bob" in texts() }
    }

    /** Taps the view [id] in the row of the account named [name]. */
    private fun tapInRow(name: String, id: String) {
        // Starts at the text view showing the name and climbs the parents to the RecyclerView's
        // direct child, which is the row.
        var row: View = Host.views().first { it is TextView && it.text.toString() == name }
        while (row.parent !is RecyclerView) row = row.parent as View
        // The search is limited to that row, so the id picks this account's button and not another
        // row's.
        Host.views(row).first { Host.idName(it) == id }.performClick()
        Host.pump()
    }

    private fun confirm() {
        await("the confirmation") { shows("okButton") && shows("dialogTitleTextView") }
        tap("okButton")
    }

    @Test
    fun tappingAnotherAccountSwitchesTheGameToIt() {
        open()
        tapInRow("Bob", "profileAccountView")

        await("the window to close") { Engine.calls("windowDidDismiss").isNotEmpty() }
        // The game loads Bob through his stored token, passed as the second argument.
        assertEquals(bobToken, Engine.calls("loadAccount").single().args[1])
        assertEquals(bob.scid, Engine.currentAccount.supercellId)
    }

    @Test
    fun forgettingTheCurrentAccountAsksToLogOutFirst() {
        open()
        // Ann is the current account, so forgetting her first asks to log out.
        tapInRow("Ann", "deleteAccountButton")
        await("the log-out confirmation") {
            (Host.topActivity() as MainActivity).supportFragmentManager.fragments.any { it is LogoutConfirmDialogFragment }
        }
        confirm()

        await("the account forgotten") { Engine.calls("forgetAccount").isNotEmpty() }
        // Only Bob remains stored, and no account is current.
        assertEquals(listOf(bob.scid), Engine.accounts.map { it.supercellId })
        assertNull(Engine.currentAccount)
    }

    @Test
    fun forgettingAnotherAccountRemovesItsRow() {
        open()
        tapInRow("Bob", "deleteAccountButton")
        confirm()

        await("the row gone") { "Bob" !in texts() }
        assertEquals(listOf(ann.scid), Engine.accounts.map { it.supercellId })
        // Forgetting another account leaves Ann stored and still current.
        assertEquals(ann.scid, Engine.currentAccount.supercellId)
    }

    @Test
    fun anAccountWhoseLoginExpiredGoesToTheLoginWithItsEmail() {
        // Replaces Bob's entry, the second one added in setup, with the same account marked
        // "expired".
        Engine.accounts[1] = IdAccount(bob.scid, bob.email, "game-${bob.scid}", bobToken, "expired", true)
        open()
        tapInRow("Bob", "profileAccountView")

        await("the error") { errorShown() == "login_expired" }
        awaitPage(LoginEnterEmailPageFragment::class.java)
        assertEquals(bob.email, (onPage("emailEditText") as EditText).text.toString())
        // The e-mail field is prefilled with Bob's address, and no account is loaded.
        assertTrue(Engine.calls("loadAccount").isEmpty())
    }
}
