/*
 * Covers the settings of a signed-in player, on the general and subscriptions tabs. Each test
 * signs in, opens the settings through openSettings and acts on view ids or texts. It then checks
 * both the back-end account and what is shown. Server failures are armed with failNext before the
 * action they target. The subscriptions tab is opened by climbing from its label to the tab view.
 */
package com.sellerex.id.ui.settings

import android.widget.Checkable
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.sellerex.GameTest
import com.sellerex.id.SocialPlayers.signIn
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.BackendState
import standin.engine.Engine
import standin.host.Host

/** The settings of the logged-in player: the general tab and the subscriptions tab. */
class SettingsTest : GameTest() {

    /**
     * Fails with a cast error if the view is not a TextView.
     */
    private fun text(id: String) = (Host.find(id) as TextView).text.toString()

    /**
     * first throws if the account has no scope with that id.
     */
    private fun scope(me: BackendState.Account, id: String) = me.scopes.first { it.id == id }

    private fun openSubscriptionsTab() {
        var view = Host.find("Subscriptions")
        // The label sits inside the tab, so the loop climbs parents until it reaches the clickable
        // TabView.
        while (view !is TabLayout.TabView) view = view.parent as android.view.View
        view.performClick()
        Host.pump()
    }

    private fun openSubscriptions() {
        openSubscriptionsTab()
        // The News and offers text appears once the subscriptions have loaded.
        await("the subscriptions") { "News and offers" in texts() }
    }

    @Test
    fun generalTabShowsTheAccount() {
        val me = signIn("Pat")
        openSettings()

        assertEquals(me.email, text("contact_detail_label"))
        await("the nickname") { text("nickname_text_view") == "Pat" }
        assertTrue(shows("logOutButton"))
        assertTrue(text("versionLabel").contains(SupercellId.versionString))
    }

    @Test
    fun playerChangesTheNickname() {
        val me = signIn("Pat")
        openSettings()

        tap("change_name_button")
        await("the nickname popup") { shows("nickname_edit_text") }
        type("nickname_edit_text", "Patricia")
        tap("continue_button")

        // The account object belongs to the back end, so its name changes in place once
        // profile.set is handled.
        await("the new name on the server") { me.name == "Patricia" }
        await("the new name in the settings") { text("nickname_text_view") == "Patricia" }
    }

    @Test
    fun aNicknameTooRecentlyChangedIsNotOffered() {
        val me = signIn("Pat")
        // One day ahead (86,400,000 ms), so a name change is not yet allowed when the button is
        // tapped.
        me.nameChangeAllowed = System.currentTimeMillis() + 86_400_000L
        openSettings()

        tap("change_name_button")
        await("the refusal") { "Your name cannot be changed right now." in texts() }
        assertTrue(backend.requestsTo("profile.set").isEmpty())
    }

    @Test
    fun aBlankNicknameIsRefusedOnTheDevice() {
        signIn("Pat")
        openSettings()

        tap("change_name_button")
        await("the nickname popup") { shows("nickname_edit_text") }
        // Only spaces, which is blank, so it is refused without any profile.set.
        type("nickname_edit_text", "   ")
        tap("continue_button")

        await("the refusal") { shows("errorOkButton") }
        assertTrue(backend.requestsTo("profile.set").isEmpty())
    }

    @Test
    fun aServerErrorKeepsTheOldNickname() {
        val me = signIn("Pat")
        openSettings()
        // Armed after the settings have opened, so only the nickname change fails.
        backend.failNext("profile.set", 500)

        tap("change_name_button")
        await("the nickname popup") { shows("nickname_edit_text") }
        type("nickname_edit_text", "Patricia")
        tap("continue_button")

        await("the server error") { "Server error" in texts() }
        assertEquals("Pat", me.name)
        // Both the server's copy and the SDK's profile state keep Pat.
        assertEquals("Pat", SupercellId.sharedServices.profile.state?.profile?.name)
    }

    @Test
    fun helpOpensTheGamesSelfHelpPortal() {
        // With the self-help portal on, the help button hands over to the game and closes the
        // window.
        Engine.selfHelpPortal = true
        signIn()
        openSettings()

        tap("infoButtonHelp")
        await("the window closed") { Host.topActivity() !is MainActivity }
        // Exactly one portal call and exactly one dismissal notice.
        assertEquals(1, Engine.calls("openSelfHelpPortal").size)
        assertEquals(1, Engine.calls("windowDidDismiss").size)
    }

    @Test
    fun withoutPortalOrHelpLinkThereIsNoHelpButton() {
        signIn()
        openSettings()
        assertFalse(shows("infoButtonHelp"))
    }

    @Test
    fun faqOpensFromTheSettings() {
        // Server texts for the first FAQ item are added before sign-in, so they are loaded with
        // the assets.
        backend.localizations.getValue("en").putAll(mapOf(
            "faq_topics_v2_item_heading_1" to "What is this account?", "faq_topics_v2_item_description_1" to "One account for your games."))
        signIn()
        openSettings()
        // The tap waits until the texts are loaded, since the FAQ check looks for them.
        await("the server's texts") { SupercellId.sharedServices.localAssets.instantString("faq_topics_v2_item_heading_1") != null }

        tap("infoButtonFaq")
        await("the FAQ") { "What is this account?" in texts() }
    }

    @Test
    fun tutorialOpensFromTheSettings() {
        signIn()
        openSettings()
        tap("infoButtonSupercellId")
        await("the tutorial") { "Welcome" in texts() }
    }

    @Test
    fun playerSubscribesToAScope() {
        val me = signIn()
        // Starts with marketing already accepted, so only the scope consent changes.
        me.acceptMarketing = true
        openSettings()
        openSubscriptions()

        tap("consentCheckBox")
        // The tapped checkbox is the news scope's; events stays off.
        await("the consent on the server") { scope(me, "news").consent }
        assertFalse(scope(me, "events").consent)
        assertTrue((Host.find("consentCheckBox") as Checkable).isChecked)
    }

    @Test
    fun playerTurnsMarketingEmailsOn() {
        val me = signIn()
        openSettings()
        openSubscriptions()

        tap("generalSubscribeSwitch")
        await("the permission on the server") { me.acceptMarketing }
        assertTrue(Host.find("titleTextView").isEnabled)
    }

    @Test
    fun aFailedConsentIsRolledBack() {
        val me = signIn()
        me.acceptMarketing = true
        openSettings()
        openSubscriptions()
        // Armed after the subscriptions have loaded, so only the consent change fails.
        backend.failNext("settings.setConsent", 500)
        // Kept before the tap, so the same view can be checked after the rollback.
        val checkBox = Host.find("consentCheckBox") as Checkable

        tap("consentCheckBox")
        await("the server error") { "Server error" in texts() }
        assertFalse(scope(me, "news").consent)
        assertFalse(checkBox.isChecked)
    }

    @Test
    fun subscriptionsThatFailToLoadShowTheError() {
        signIn()
        // Armed before the settings open, so it is the subscriptions load that fails.
        backend.failNext("settings.get", 500)
        openSettings()
        openSubscriptionsTab()

        await("the error") { shows("profileSubscriptionsErrorTextView") }
        assertFalse("News and offers" in texts())
    }
}
