/*
 * Walks the e-mail change flow from the settings, using the flow-page helpers and the back end's
 * PIN lookup. startChange signs in, turns the settings entry on, confirms the popup and stops at
 * the current address's PIN page; verifyCurrentAddress then completes that PIN. From there the
 * tests finish the change, send a wrong PIN, reuse the current address, let the back end report
 * expiry, or close and reopen the window. They check the account's address and the SDK's pending
 * change.
 */
package com.sellerex.id.ui.changeemail

import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.settings.awaitFlowPage
import com.sellerex.id.ui.settings.enterFlowPin
import com.sellerex.id.ui.settings.flowPage
import com.sellerex.id.ui.settings.openSettings
import com.sellerex.id.ui.settings.setConf
import com.sellerex.id.ui.settings.tapOnFlowPage
import com.sellerex.id.ui.settings.typeOnFlowPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendState
import standin.host.Host

/** The e-mail change from the settings: PINs to the current and the new address, then the change. */
class ChangeEmailTest : GameTest() {

    /** Opens the flow on its first page, the current address's PIN. */
    private fun startChange(): BackendState.Account {
        val me = signIn()
        // showEmailChange is set for this account before the settings open, so the change button
        // is there to tap.
        setConf(me, "showEmailChange", true)
        openSettings()
        tap("change_email_button")
        await("the change-email popup") { shows("dialog_container") }
        tap("positive_button")
        awaitFlowPage(ChangeEmailCurrentEmailEnterPinPageFragment::class.java)
        return me
    }

    private fun verifyCurrentAddress(me: BackendState.Account) {
        // pinFor reads the PIN the back end sent to the address.
        enterFlowPin(backend.pinFor(me.email!!))
        tapOnFlowPage("positive_button")
        awaitFlowPage(ChangeEmailEnterFutureEmailPageFragment::class.java)
    }

    @Test
    fun playerChangesTheEmailFromSettings() {
        val me = startChange()
        verifyCurrentAddress(me)
        typeOnFlowPage("emailEditText", "new-me@example.com")
        tapOnFlowPage("positive_button")
        awaitFlowPage(ChangeEmailFutureEmailEnterPinPageFragment::class.java)
        enterFlowPin(backend.pinFor("new-me@example.com"))
        tapOnFlowPage("positive_button")
        awaitFlowPage(ChangeEmailConfirmPageFragment::class.java)
        tapOnFlowPage("positive_button")

        awaitFlowPage(ChangeEmailCompletePageFragment::class.java)
        // The back end's account now holds the new address, and the SDK's shared services are
        // awaited until they show it too.
        assertEquals("new-me@example.com", me.email)
        await("the new address in the SDK") { SupercellId.sharedServices.email == "new-me@example.com" }
        // No pending change remains once the flow is complete.
        assertNull(SupercellId.pendingEmailChange)
    }

    @Test
    fun aWrongPinKeepsThePlayerOnThePinPage() {
        val me = startChange()
        // Each digit is raised by one, with 9 wrapping to 0, so 1239 becomes 2340 and differs from
        // the real PIN in every position.
        val wrong = backend.pinFor(me.email!!)!!.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

        enterFlowPin(wrong)
        tapOnFlowPage("positive_button")
        await("the refusal") { "Wrong code" in texts() }
        assertTrue(flowPage() is ChangeEmailCurrentEmailEnterPinPageFragment)
        // The pending change remains after the refusal.
        assertNotNull(SupercellId.pendingEmailChange)
    }

    @Test
    fun theCurrentAddressIsRefusedAsTheNewOne() {
        val me = startChange()
        verifyCurrentAddress(me)

        // The current address in upper case must still be refused; the check below shows that no
        // PIN was requested for a new address.
        typeOnFlowPage("emailEditText", me.email!!.uppercase())
        tapOnFlowPage("positive_button")
        await("the refusal") { "Same email address" in texts() }
        assertTrue(backend.requestsTo("pinAuthentication.start").none { it.params["scope"] == "account/identifier.link" })
    }

    @Test
    fun anExpiredChangeEndsTheFlow() {
        val me = startChange()
        val old = me.email
        // The next pinAuthentication.complete fails with expired, so the flow ends at the first
        // PIN.
        backend.failNext("pinAuthentication.complete", error = "expired")

        enterFlowPin(backend.pinFor(me.email!!))
        tapOnFlowPage("positive_button")
        await("the expiry") { "Start the email change again." in texts() }
        tap("errorOkButton")
        // Being back in the settings means the change button shows and no flow pager remains.
        await("back in the settings") { shows("change_email_button") && !shows("flowPager") }
        assertNull(SupercellId.pendingEmailChange)
        // The address is unchanged after the expiry.
        assertEquals(old, me.email)
    }

    @Test
    fun anUnfinishedChangeResumesWhenTheWindowOpensAgain() {
        val me = startChange()
        verifyCurrentAddress(me)

        // The window is closed after the first PIN, and reopening it must land on the page for the
        // new address.
        bridge.closeWindow()
        await("the window closed") { Host.topActivity() !is MainActivity }
        bridge.openWindow("", "")
        awaitFlowPage(ChangeEmailEnterFutureEmailPageFragment::class.java)
    }
}
