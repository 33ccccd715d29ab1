/*
 * Walks the e-mail and PIN login from the window the game opens, and checks what the engine is
 * told and what the back end receives. Setup creates the account and opens the window, then goes
 * from the landing through the intro to the e-mail page, so every test starts there.
 * enterEmailAndPin then carries on to the confirm page, using the PIN the back end issued.
 * Confirming either binds the game account to the login or, if the account is already bound, loads
 * it and closes the window. Failures are checked by the error shown and by the absence of later
 * requests or engine calls.
 */
package com.sellerex.id.ui.login

import android.widget.EditText
import com.sellerex.GameTest
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.enterPin
import com.sellerex.id.ui.errorShown
import com.sellerex.id.ui.onPage
import com.sellerex.id.ui.page
import com.sellerex.id.ui.tapOnPage
import com.sellerex.id.ui.typeOnPage
import com.sellerex.id.util.JwtUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.engine.Engine

/** Logging in with e-mail and PIN from the sign-in landing of the window the game opens. */
class LoginTest : GameTest() {
    private val email = "ann@example.com"

    @Before
    fun openLogin() {
        Engine.tutorialComplete = true
        backend.createAccount(email, "Ann")
        bridge.openWindow("1", "en")
        await("the sign-in landing") { shows("loginButton") }
        tap("loginButton")
        awaitPage(LoginIntroPageFragment::class.java)
        tapOnPage("okButton")
        awaitPage(LoginEnterEmailPageFragment::class.java)
    }

    private fun enterEmailAndPin() {
        typeOnPage("emailEditText", email)
        tapOnPage("okButton")
        awaitPage(LoginEnterPinPageFragment::class.java)
        // The PIN comes from the back end, so it matches the one this login was given.
        enterPin(backend.pinFor(email))
        tapOnPage("okButton")
        awaitPage(LoginConfirmPageFragment::class.java)
    }

    @Test
    fun loggingInBindsTheGameAccountAndLoadsTheProfile() {
        // the layout's hint key, in the SDK's texts
        await("the e-mail field's hint") { (onPage("emailEditText") as EditText).hint?.toString() == "Email" }
        enterEmailAndPin()
        tapOnPage("okButton")
        awaitPage(LoginGameConnectedPageFragment::class.java)

        val account = backend.accountByEmail(email)!!
        // bindAccount must be called exactly once, and its second argument is a JWT whose body
        // carries the logged-in account's scid.
        val bind = Engine.calls("bindAccount").single()
        assertEquals(account.scid, JwtUtil.getBody(bind.args[1] as String)!!.getString("scid"))
        // The back end records the binding under "titan-staging" with game account "player-1".
        assertEquals("player-1", account.apps["titan-staging"])
        assertEquals(account.scid, Engine.currentAccount.supercellId)

        tapOnPage("okButton")
        // The name must come from the server's profile, not a local copy, so the test waits for
        // the shared profile state to hold it.
        await("the profile from the back end") { SupercellId.sharedServices.profile.state?.profileFromServer?.name == "Ann" }
        assertTrue(SupercellId.sharedServices.isLoggedInWithRegisteredAccount)
    }

    @Test
    fun anAccountAlreadyBoundToTheGameIsLoadedAndTheWindowCloses() {
        // Binding beforehand makes the confirm step load the account instead of binding it.
        backend.bind(backend.accountByEmail(email)!!.scid, "titan-staging", "player-1")
        enterEmailAndPin()
        tapOnPage("okButton")

        await("the window to close") { Engine.calls("windowDidDismiss").isNotEmpty() }
        assertEquals(emptyList<Any>(), Engine.calls("bindAccount"))
        val load = Engine.calls("loadAccount").single()
        assertEquals(email, load.args[0])
        assertEquals(backend.accountByEmail(email)!!.scid, Engine.currentAccount.supercellId)
    }

    @Test
    fun aWrongPinIsRefusedAndTheLoginGoesNoFurther() {
        typeOnPage("emailEditText", email)
        tapOnPage("okButton")
        awaitPage(LoginEnterPinPageFragment::class.java)
        // Picks whichever of "000000" and "111111" differs from the real PIN, so the entry is
        // always wrong.
        enterPin(if (backend.pinFor(email) == "000000") "111111" else "000000")
        tapOnPage("okButton")

        await("the error") { errorShown() == "invalid_pin" }
        assertTrue(page() is LoginEnterPinPageFragment)
        // The refused PIN stops the flow before any confirm request goes out.
        assertEquals(emptyList<Any>(), backend.requestsTo("/login.confirm"))
    }

    @Test
    fun anEmptyOrInvalidEmailIsRefusedBeforeAnythingIsSent() {
        tapOnPage("okButton")
        await("the empty field error") { errorShown() == "missing_required_data" }
        // The first error has to be dismissed before the next error can show.
        tap("errorOkButton")
        await("the error to close") { errorShown() == null }

        typeOnPage("emailEditText", "ann@")
        tapOnPage("okButton")
        await("the invalid address error") { errorShown() == "invalid_email_address" }
        // Neither the empty address nor the invalid one led to a login request.
        assertEquals(emptyList<Any>(), backend.requestsTo("/account/login"))
    }

    @Test
    fun aServerErrorOnConfirmShowsItAndBindsNothing() {
        enterEmailAndPin()
        // Only the confirm request fails, after the e-mail and PIN steps have succeeded.
        backend.failNext("/login.confirm", 500)
        tapOnPage("okButton")

        await("the server error") { errorShown() == "server_500" }
        assertEquals(emptyList<Any>(), Engine.calls("bindAccount"))
        assertEquals(null, Engine.currentAccount)
    }
}
