/*
 * Sets the engine's youngPlayer and tutorialComplete flags before opening the window, so each test
 * starts on the sign-in landing with the tutorial already passed. The tests then walk the
 * young-player login and registration pages through the shared page helpers. The login test and
 * the PIN test both go through toThePinPage, which creates the account on the back end first so
 * the email lookup succeeds. The back end's recorded requests show that young_player is sent and
 * that a short PIN is never sent, and the stored account shows the game account bound afterwards.
 */
package com.sellerex.id.ui.youngplayer

import com.sellerex.GameTest
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.enterPin
import com.sellerex.id.ui.errorShown
import com.sellerex.id.ui.tapLink
import com.sellerex.id.ui.tapOnPage
import com.sellerex.id.ui.typeOnPage
import com.sellerex.id.ui.youngplayer.login.YoungPlayerLoginConfirmPageFragment
import com.sellerex.id.ui.youngplayer.login.YoungPlayerLoginEnterEmailPageFragment
import com.sellerex.id.ui.youngplayer.login.YoungPlayerLoginEnterPinPageFragment
import com.sellerex.id.ui.youngplayer.login.YoungPlayerLoginGameConnectedPageFragment
import com.sellerex.id.ui.youngplayer.login.YoungPlayerLoginIntroPageFragment
import com.sellerex.id.ui.youngplayer.register.YoungPlayerRegisterDonePageFragment
import com.sellerex.id.ui.youngplayer.register.YoungPlayerRegisterEnterEmailPageFragment
import com.sellerex.id.ui.youngplayer.register.YoungPlayerRegisterEnterPinPageFragment
import com.sellerex.id.ui.youngplayer.register.YoungPlayerRegisterIntroPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/** A young player's game (configuration youngPlayer) logs in and registers through the young-player flows. */
class YoungPlayerTest : GameTest() {
    private val email = "kid@example.com"

    @Before
    fun openLanding() {
        // Both flags must be set before openWindow, because the landing is awaited right after it.
        // Without tutorialComplete, the tutorial would show first, as it does in the tutorial
        // test.
        Engine.youngPlayer = true
        Engine.tutorialComplete = true
        bridge.openWindow("1", "en")
        await("the sign-in landing") { shows("loginButton") }
    }

    /** A registered young player asks to log in, up to the PIN. */
    private fun toThePinPage() {
        // The account must exist before the email is entered, because the login request looks the
        // email up.
        backend.createAccount(email, "Kid")
        tap("loginButton")
        awaitPage(YoungPlayerLoginIntroPageFragment::class.java)
        tapOnPage("okButton")
        awaitPage(YoungPlayerLoginEnterEmailPageFragment::class.java)
        typeOnPage("emailEditText", email)
        tapOnPage("okButton")
        awaitPage(YoungPlayerLoginEnterPinPageFragment::class.java)
    }

    @Test
    fun aYoungPlayerLogsInAndTheGameAccountIsBound() {
        toThePinPage()
        // single() also checks that exactly one login request was sent by the time the PIN page
        // shows.
        assertEquals("true", backend.requestsTo("/account/login").single().params["young_player"])

        // The PIN is read back from the back end, which issued it for this email on the login
        // request.
        enterPin(backend.pinFor(email))
        tapOnPage("okButton")
        awaitPage(YoungPlayerLoginConfirmPageFragment::class.java)
        tapOnPage("okButton")
        awaitPage(YoungPlayerLoginGameConnectedPageFragment::class.java)

        val account = backend.accountByEmail(email)!!
        assertTrue(account.youngPlayer)
        // Binding is checked on both sides: the account maps the app to player-1, and the engine's
        // current account carries the same scid.
        assertEquals("player-1", account.apps["titan-staging"])
        assertEquals(account.scid, Engine.currentAccount.supercellId)
    }

    @Test
    fun aYoungPlayerRegistersAndTheGameAccountIsBound() {
        await("the register link") { (Host.find("register") as android.widget.TextView).text.contains("Register") }
        tapLink("register")
        awaitPage(YoungPlayerRegisterIntroPageFragment::class.java)
        tapOnPage("okButton")
        awaitPage(YoungPlayerRegisterEnterEmailPageFragment::class.java)
        typeOnPage("emailEditText", email)
        typeOnPage("confirmEditText", email)
        tapOnPage("okButton")
        awaitPage(YoungPlayerRegisterEnterPinPageFragment::class.java)
        // The create request must carry young_player as true by the time the PIN page shows, and
        // single() fails if more than one was sent.
        assertEquals("true", backend.requestsTo("/account/create").single().params["young_player"])

        enterPin(backend.pinFor(email))
        tapOnPage("okButton")
        awaitPage(YoungPlayerRegisterDonePageFragment::class.java)

        val account = backend.accountByEmail(email)!!
        assertEquals("player-1", account.apps["titan-staging"])
        assertEquals(account.scid, Engine.currentAccount.supercellId)
    }

    @Test
    fun anIncompletePinIsRefusedBeforeAnythingIsSent() {
        toThePinPage()

        // Three digits is short of a full PIN. The page must show invalid_pin without sending
        // anything, so the list of /login.validate requests stays empty.
        enterPin("123")
        tapOnPage("okButton")
        await("the error") { errorShown() == "invalid_pin" }
        assertEquals(emptyList<Any>(), backend.requestsTo("/login.validate"))
    }
}
