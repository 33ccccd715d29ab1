/*
 * Drives registration from the sign-in landing through the email, PIN and done pages, and checks
 * what the back end and the engine record. The before step leaves every test on the email-entry
 * page, with the tutorial marked complete and the window open. Each test then submits emails
 * through the shared helper and checks the result. The success path also checks the binding, login
 * state and the onboarding page. The other paths check that nothing is created or bound on
 * refusal, and that the confirm field scrolls into view in a short window.
 */
package com.sellerex.id.ui.register

import android.os.Looper
import android.view.View
import com.sellerex.GameTest
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.awaitPage
import com.sellerex.id.ui.enterPin
import com.sellerex.id.ui.errorShown
import com.sellerex.id.ui.onboarding.OnboardingNicknamePageFragment
import com.sellerex.id.ui.onPage
import com.sellerex.id.ui.page
import com.sellerex.id.ui.tapLink
import com.sellerex.id.ui.tapOnPage
import com.sellerex.id.ui.typeOnPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.engine.Engine
import standin.host.Host
import java.time.Duration

/** Registering a new ID from the sign-in landing and binding it to the game account. */
class RegisterTest : GameTest() {
    private val email = "new@example.com"

    @Before
    fun openRegister() {
        Engine.tutorialComplete = true
        bridge.openWindow("1", "en")
        await("the sign-in landing") { shows("register") }
        // Waits until the register view's text contains the label before tapping it; the cast
        // throws if that view is not a TextView.
        await("the register link") { Host.find("register").let { (it as android.widget.TextView).text.contains("Register") } }
        tapLink("register")
        awaitPage(RegisterIntroPageFragment::class.java)
        tapOnPage("okButton")
        awaitPage(RegisterEnterEmailPageFragment::class.java)
    }

    /**
     * The confirm value defaults to the same email, so only the mismatch test passes a different
     * one; the OK tap submits both fields at once.
     */
    private fun enterEmails(confirm: String = email) {
        typeOnPage("emailEditText", email)
        typeOnPage("confirmEditText", confirm)
        tapOnPage("okButton")
    }

    @Test
    fun registeringCreatesTheIdAndBindsTheGameAccount() {
        enterEmails()
        awaitPage(RegisterEnterPinPageFragment::class.java)
        // The PIN is read from the back end for this email, so the test relies on no fixed PIN.
        enterPin(backend.pinFor(email))
        tapOnPage("okButton")
        awaitPage(RegisterDonePageFragment::class.java)

        // The !! fails the test if no account was created; the account must carry the game's
        // player under that app key, match the engine's current account and leave no pending
        // registration.
        val account = backend.accountByEmail(email)!!
        assertEquals("player-1", account.apps["titan-staging"])
        assertEquals(account.scid, Engine.currentAccount.supercellId)
        assertNull(Engine.pendingRegistration)

        tapOnPage("okButton")
        await("the profile from the back end") { SupercellId.sharedServices.profile.state?.profileFromServer != null }
        assertTrue(SupercellId.sharedServices.isLoggedInWithRegisteredAccount)
        // onboarding comes while the register flow is leaving; none of the flow stays beneath it
        awaitPage(OnboardingNicknamePageFragment::class.java)
        assertTrue((Host.topActivity() as MainActivity).supportFragmentManager.fragments.none { it is RegisterFlowFragment })
    }

    @Test
    fun emailsThatDoNotMatchAreRefusedBeforeAnythingIsSent() {
        enterEmails(confirm = "other@example.com")
        await("the error") { errorShown() == "email_addresses_do_not_match" }
        // No create request reached the back end, so the mismatch is refused on the client.
        assertEquals(emptyList<Any>(), backend.requestsTo("/account/create"))
    }

    @Test
    fun anEmailAlreadyInUseIsRefusedByTheServer() {
        // The account exists beforehand, so the server, not the client, refuses the email.
        backend.createAccount(email)
        enterEmails()
        await("the error") { errorShown() == "email_in_use" }
        assertTrue(page() is RegisterEnterEmailPageFragment)
        assertNull(Engine.pendingRegistration)
    }

    @Test
    fun aWrongPinCreatesNoAccount() {
        enterEmails()
        awaitPage(RegisterEnterPinPageFragment::class.java)
        // Picks a PIN sure to differ from the real one: if the real PIN is "000000" it enters
        // "111111", otherwise "000000".
        enterPin(if (backend.pinFor(email) == "000000") "111111" else "000000")
        tapOnPage("okButton")
        await("the error") { errorShown() == "invalid_pin" }
        assertNull(backend.accountByEmail(email))
        // Not only is no account made, the engine never receives a bind call.
        assertEquals(emptyList<Any>(), Engine.calls("bindAccount"))
    }

    /**
     * The qualifiers give a 320 by 120 dp window, so the scroll view has little height to show the
     * focused field.
     */
    @Test
    @Config(qualifiers = "w320dp-h120dp")
    fun theConfirmFieldFocusedInAShortWindowScrollsFullyIntoView() {
        val scrollView = onPage("registerEnterEmailScrollView")
        val field = onPage("confirmEditText")
        field.requestFocus()
        // a frame once the smooth scroll has run: as a device's draw, each view's scroll is computed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Host.pump()
        Host.views(Host.topView()).forEach(View::computeScroll)

        // Field bottom is its window y plus its height; e.g. a scroll view at y 0 with height 120
        // gives a visible bottom of 116, so the field must end exactly at 116.
        val fieldBottom = IntArray(2).also(field::getLocationInWindow)[1] + field.height
        val visibleBottom = IntArray(2).also(scrollView::getLocationInWindow)[1] + scrollView.height - 4 // the 4 dp margin, at density 1
        assertEquals(visibleBottom, fieldBottom)
    }
}
