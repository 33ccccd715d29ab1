/*
 * Walks account protection on and off through the settings, using the back end's PINs and recovery
 * codes. protectionShown signs in and turns the settings entry on. startEnabling goes through the
 * intro and the e-mail PIN to the recovery codes, and dismisses the notice to save them.
 * pickRegion chooses a phone region from a searchable list. The tests check the back end's
 * account, the SDK's profile and pending modifications, refusals that keep the player on a page, a
 * copy notice closed early, an expiry that ends the flow, and a window rebuilt from its saved
 * state.
 */
package com.sellerex.id.ui.enableaccountprotection

import android.app.Instrumentation
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.deactivateaccountprotection.DeactivateAccountProtectionConfirmPageFragment
import com.sellerex.id.ui.deactivateaccountprotection.DeactivateAccountProtectionEnterEmailPinPageFragment
import com.sellerex.id.ui.deactivateaccountprotection.DeactivateAccountProtectionIntroPageFragment
import com.sellerex.id.ui.settings.awaitFlowPage
import com.sellerex.id.ui.settings.enterFlowPin
import com.sellerex.id.ui.settings.flowPage
import com.sellerex.id.ui.settings.onFlowPage
import com.sellerex.id.ui.settings.openSettings
import com.sellerex.id.ui.settings.setConf
import com.sellerex.id.ui.settings.tapOnFlowPage
import com.sellerex.id.ui.settings.typeOnFlowPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendState
import standin.host.Host
import java.time.Duration

/** Account protection turned on (recovery codes and a phone) and off, from the settings. */
class AccountProtectionTest : GameTest() {

    /**
     * Each test's account has showAccountProtection set in the remote configuration before the
     * settings open.
     */
    private fun protectionShown(): BackendState.Account = signIn().also { setConf(it, "showAccountProtection", true) }

    /** Intro, e-mail PIN and the recovery codes' notice: the flow up to its codes page. */
    private fun startEnabling(me: BackendState.Account) {
        openSettings()
        tap("account_recovery_button")
        awaitFlowPage(EnableAccountProtectionIntroPageFragment::class.java)
        tapOnFlowPage("positive_button")
        awaitFlowPage(EnableAccountProtectionEnterEmailPinPageFragment::class.java)
        enterFlowPin(backend.pinFor(me.email!!))
        tapOnFlowPage("positive_button")
        awaitFlowPage(EnableAccountProtectionRecoveryCodesPageFragment::class.java)
        // A notice about saving the codes opens over the codes page, and its OK button is tapped
        // before the page is used.
        await("the notice to save the codes") { "Save your recovery codes" in texts() }
        tap("errorOkButton")
    }

    private fun pickRegion(name: String) {
        tapOnFlowPage("regionButton")
        await("the region list") { shows("searchField") }
        type("searchField", name)
        // A row is a text view whose text starts with the region's name. The search field holds
        // the same text, so EditText is excluded.
        val isRow = { v: View -> v is TextView && v !is android.widget.EditText && v.text.startsWith(name) }
        await("the region $name") { Host.views().any(isRow) }
        var row: View = Host.views().first(isRow)
        // The matching text view may not be clickable itself, so the loop climbs its parents until
        // one has a click listener and clicks that one.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        Host.pump()
    }

    @Test
    fun playerTurnsAccountProtectionOn() {
        val me = protectionShown()
        startEnabling(me)
        // The checkbox row confirms the codes were saved; without it the next tap is refused, as
        // unconfirmedCodesKeepThePlayerOnTheCodesPage shows.
        tapOnFlowPage("codesSavedCheckBoxRow")
        tapOnFlowPage("positive_button")

        awaitFlowPage(EnableAccountProtectionEnterPhoneNumberPageFragment::class.java)
        pickRegion("Finland")
        // Finland's dialling code +358 shows once the region is picked.
        await("the region's code") { (onFlowPage("regionCodeTextView") as TextView).text.contains("+358") }
        typeOnFlowPage("phoneEditText", "40 1234567")
        tapOnFlowPage("positive_button")
        awaitFlowPage(EnableAccountProtectionEnterPhonePinPageFragment::class.java)
        // The phone PIN is looked up under the full number, which is the region code followed by
        // the typed digits without spaces: 40 1234567 gives +358401234567.
        enterFlowPin(backend.pinFor("+358401234567"))
        tapOnFlowPage("positive_button")

        awaitFlowPage(EnableAccountProtectionCompletePageFragment::class.java)
        assertEquals("+358401234567", me.recoveryPhone)
        // The back end holds eight recovery codes for the account.
        assertEquals(8, me.recoveryCodes.size)
        await("the protection in the SDK's profile") { SupercellId.sharedServices.profile.state?.profile?.accountProtection != null }
        // No pending modification remains once protection is on.
        assertNull(SupercellId.getPendingAccountProtectionModification())
    }

    @Test
    fun playerTurnsAccountProtectionOff() {
        val me = protectionShown()
        // accountProtectionDeactivate is set, and the phone and a code are set on the account,
        // before the settings open.
        setConf(me, "accountProtectionDeactivate", true)
        me.recoveryPhone = "+358401234567"
        me.recoveryCodes = listOf("AAAABBBB")
        openSettings()

        tap("account_recovery_button")
        await("the protection choices") { shows("deactivate_button") }
        tap("deactivate_button")
        awaitFlowPage(DeactivateAccountProtectionIntroPageFragment::class.java)
        tapOnFlowPage("positive_button")
        awaitFlowPage(DeactivateAccountProtectionEnterEmailPinPageFragment::class.java)
        enterFlowPin(backend.pinFor(me.email!!))
        tapOnFlowPage("positive_button")
        awaitFlowPage(DeactivateAccountProtectionConfirmPageFragment::class.java)
        tapOnFlowPage("positive_button")

        // The wait watches for the back end to clear the phone.
        await("protection off on the server") { me.recoveryPhone == null }
        await("protection off in the SDK's profile") { SupercellId.sharedServices.profile.state?.profile?.accountProtection == null }
        assertNull(SupercellId.getPendingAccountProtectionDeactivate())
    }

    @Test
    fun unconfirmedCodesKeepThePlayerOnTheCodesPage() {
        val me = protectionShown()
        startEnabling(me)

        // Tapping on without the checkbox row keeps the codes page in front and shows a reminder.
        tapOnFlowPage("positive_button")
        await("the reminder") { "Confirm that you have saved your recovery codes." in texts() }
        assertTrue(flowPage() is EnableAccountProtectionRecoveryCodesPageFragment)
    }

    @Test
    fun copiedCodesNoticeTappedAwayBeforeItsTimeEndsQuietly() {
        startEnabling(protectionShown())
        tapOnFlowPage("copy_to_clipboard_button")
        await("the notice") { "Copied to the clipboard." in texts() }
        // The codes of the single recovery-code token; the clipboard is checked for the first four
        // characters of the first code.
        val codes = backend.recoveryCodeTokens.values.single().second
        val clipboard = Host.topActivity()!!.getSystemService(ClipboardManager::class.java)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(codes[0].take(4)))

        val notice = (Host.topActivity() as MainActivity).supportFragmentManager.fragments.filterIsInstance<InfoDialogFragment>().single()
        // Tapping the notice's view closes it before its own timer runs out.
        notice.requireView().performClick()
        // Each check advances the main looper by 50 ms, so the dismissal gets time to run.
        await("the notice gone") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); "Copied to the clipboard." !in texts() }
        // the notice's own two seconds pass after it has gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After the timer's time has passed, the codes page must still be in front.
        Host.pump()
        assertTrue(flowPage() is EnableAccountProtectionRecoveryCodesPageFragment)
    }

    @Test
    fun anInvalidPhoneNumberIsRefusedOnTheDevice() {
        val me = protectionShown()
        startEnabling(me)
        tapOnFlowPage("codesSavedCheckBoxRow")
        tapOnFlowPage("positive_button")
        awaitFlowPage(EnableAccountProtectionEnterPhoneNumberPageFragment::class.java)

        // Two digits are refused on the device, so no PIN is requested for a PHONE identifier.
        typeOnFlowPage("phoneEditText", "12")
        tapOnFlowPage("positive_button")
        await("the refusal") { "Invalid phone number" in texts() }
        assertTrue(backend.requestsTo("pinAuthentication.start").none { it.params["identifierType"] == "PHONE" })
    }

    @Test
    fun anExpiredModificationEndsTheFlow() {
        val me = protectionShown()
        openSettings()
        tap("account_recovery_button")
        awaitFlowPage(EnableAccountProtectionIntroPageFragment::class.java)
        tapOnFlowPage("positive_button")
        awaitFlowPage(EnableAccountProtectionEnterEmailPinPageFragment::class.java)
        // The next pinAuthentication.complete fails with expired.
        backend.failNext("pinAuthentication.complete", error = "expired")
        // a player types the PIN after the page's recovery codes have come
        await("the recovery codes") { SupercellId.getPendingAccountProtectionModification()?.recoveryCodes != null }
        enterFlowPin(backend.pinFor(me.email!!))
        tapOnFlowPage("positive_button")
        await("the expiry") { "Start again to turn on account protection." in texts() }
        tap("errorOkButton")
        // The flow closes back to the settings, where the protection button shows and no flow
        // pager remains.
        await("back in the settings") { shows("account_recovery_button") && !shows("flowPager") }
        assertNull(SupercellId.getPendingAccountProtectionModification())
        // The back end has no recovery phone after the expiry.
        assertNull(me.recoveryPhone)
    }

    @Test
    fun aRestoredWindowResumesTheDeactivation() {
        val me = protectionShown()
        setConf(me, "accountProtectionDeactivate", true)
        me.recoveryPhone = "+358401234567"
        openSettings()
        tap("account_recovery_button")
        await("the protection choices") { shows("deactivate_button") }
        tap("deactivate_button")
        awaitFlowPage(DeactivateAccountProtectionIntroPageFragment::class.java)

        // The system saves the window's state, the process goes, the window comes back from it.
        val window = Host.topActivity() as MainActivity
        // The activity's state is saved into a Bundle, as the system does.
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(window, it) }
        // Writing the Bundle to a Parcel and reading it back sends every saved value through
        // parcelling, as happens when the process goes; setDataPosition(0) rewinds the parcel for
        // reading.
        val parcel = Parcel.obtain().apply { state.writeToParcel(this, 0); setDataPosition(0) }
        // The class loader lets the restored Bundle read the SDK's own Parcelable classes.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = MainActivity::class.java.classLoader }
        // The old window finishes before a new MainActivity is built from its intent and the
        // restored state.
        window.finish()
        Host.pump()
        Robolectric.buildActivity(MainActivity::class.java, window.intent).setup(restored)
        Host.pump()

        // The rebuilt window must show the deactivation intro again.
        awaitFlowPage(DeactivateAccountProtectionIntroPageFragment::class.java)
    }
}
