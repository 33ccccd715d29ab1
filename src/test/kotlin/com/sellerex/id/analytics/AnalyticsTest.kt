/*
 * Sets the remote configuration's analytics sampling percentage, waits until the SDK reads it,
 * then opens the window and taps login. At 100 percent, one tracker exists with the game's
 * namespace and player id, and it records two screen views and the login click. At 0 percent, no
 * tracker is created at all.
 */
package com.sellerex.id.analytics

import com.sellerex.GameTest
import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigurationKey
import h5.h
import h5.i_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.engine.Engine

/** Screen views and clicks of the window, sent to the tracker (its stand-in records them) when sampled. */
class AnalyticsTest : GameTest() {

    private fun sampling(percent: Int) {
        // The percentage goes into the back end's remote configuration. preload fetches it, and
        // the wait ends once the SDK reads the same value as a Long.
        backend.setConf("analyticsSamplingPercentage", percent)
        bridge.preload()
        await("the remote configuration") {
            SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.REMOTE_CONF_KEY_ANALYTICS_SAMPLING_PERCENTAGE) == percent.toLong()
        }
    }

    private fun openLogin() {
        Engine.tutorialComplete = true
        bridge.openWindow("", "")
        await("the sign-in landing") { shows("loginButton") }
        tap("loginButton")
    }

    @Test
    fun screenViewsAndClicksReachTheTracker() {
        sampling(100)
        openLogin()

        // Exactly one tracker must exist; single() fails on none and on more.
        val tracker = c5.a_2.trackers.single()
        await("the login intro's view") { tracker.b().events.filterIsInstance<h>().any { it.name == "login_intro" } }
        assertEquals("scid-titan-staging", tracker.namespace)
        assertEquals(Engine.playerId, tracker.a().a().a["uid"])
        // Views are recorded in order: authentication first, then login_intro.
        assertEquals(listOf("authentication", "login_intro"), tracker.b().events.filterIsInstance<h>().map { it.name })
        val click = tracker.b().events.filterIsInstance<i_2>().single().data
        // The tap on loginButton is the only click recorded, identified by its element id and
        // content.
        assertEquals("authentication.login", click["elementId"])
        assertEquals("login", click["elementContent"])
    }

    @Test
    fun outsideTheSampleNothingIsTracked() {
        sampling(0)
        openLogin()
        // Waiting for the flow pager lets the window get as far as in the sampled test before the
        // trackers are checked.
        await("the login intro") { shows("flowPager") }
        assertTrue(c5.a_2.trackers.isEmpty())
    }
}
