/*
 * Starts the help desk on the engine's thread through start, then checks what was recorded on the
 * object read through desk: app id, domain, listener, opened screens, delivered pushes and
 * breadcrumbs. A push arrives the way a tapped notification does, as a new intent handed to the
 * running GameApp. The last test works on buildConfig alone and never calls start.
 */
package com.sellerex.titan

import android.app.Instrumentation
import android.content.Intent
import com.sellerex.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import registry.MessageRegistry
import standin.host.Host

class HelpDeskTest : GameTest() {
    /** The help desk's stand-in as installed by start. */
    private val desk: o3.c get() = o3.c.y

    private fun start() = onEngine { HelpshiftTitan.start("sdk-key", "sellerex.helpshift.com", "titan_app") }

    /** The system hands the running GameApp a new intent, as when the player taps a notification. */
    private fun deliver(intent: Intent) {
        Instrumentation().callActivityOnNewIntent(app, intent)
        Host.pump()
    }

    /**
     * The payload goes under the same registry key that the recorded push map is expected to use.
     */
    private fun push(payload: String) = Intent().putExtra(MessageRegistry.get(586), payload)

    @Test
    fun startConversationFaqAndPushReachTheHelpDesk() {
        start()
        assertEquals("titan_app", desk.appId)
        assertEquals("sellerex.helpshift.com", desk.domain)
        assertTrue(desk.listener is HelpshiftStartCallback)
        onEngine { HelpshiftTitan.showConversation() }
        onEngine { HelpshiftTitan.showFAQ() }
        deliver(push("issue-7"))
        // Screens are recorded in call order, conversation before faqs.
        assertEquals(listOf("conversation", "faqs"), desk.screens)
        assertEquals(listOf(mapOf(MessageRegistry.get(586) to "issue-7")), desk.pushes)
    }

    @Test
    fun startInstallsOnce() {
        start()
        val installed = desk
        start()
        // assertSame shows that a second start keeps the object installed by the first instead of
        // replacing it.
        assertSame(installed, desk)
    }

    @Test
    fun aNotificationWithoutExtrasIsDropped() {
        start()
        // An intent with no extras must record no push.
        deliver(Intent())
        assertTrue(desk.pushes.isEmpty())
    }

    @Test
    fun anEmptyBreadcrumbIsNotPassedOn() {
        start()
        onEngine { HelpshiftTitan.leaveBreadcrumb("") }
        onEngine { HelpshiftTitan.leaveBreadcrumb("opened the shop") }
        assertEquals(listOf("opened the shop"), desk.breadcrumbs)
    }

    @Test
    fun theScreensConfigHoldsOnlyWhatIsSet() {
        val contactUs = MessageRegistry.get(581)
        // Before anything is set, the config holds only the contactUs entry. After setMetadata and
        // setContactUsMode(9), the metadata appears under its own key and the contactUs entry is
        // gone.
        assertEquals(mapOf(contactUs to MessageRegistry.get(583)), HelpshiftTitan.buildConfig())
        HelpshiftTitan.setMetadata("trophies", "120")
        HelpshiftTitan.setContactUsMode(9)
        val config = HelpshiftTitan.buildConfig()
        assertEquals(mapOf("trophies" to "120"), config[MessageRegistry.get(577)])
        assertFalse(config.containsKey(contactUs))
    }
}
