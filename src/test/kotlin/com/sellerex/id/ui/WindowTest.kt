/*
 * Opens the window through the bridge and checks its first page. The tutorial shows while the
 * engine's tutorial is not complete, and the sign-in landing with its register option shows once
 * it is.
 */
package com.sellerex.id.ui

import com.sellerex.GameTest
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.host.Host

class WindowTest : GameTest() {

    @Test
    fun openWindowShowsTheTutorialOnFirstRun() {
        bridge.openWindow("1", "en")
        await("the SDK window") { Host.topActivity() is MainActivity }
        await("the tutorial") { "Welcome" in texts() }
    }

    @Test
    fun openWindowAfterTheTutorialShowsTheSignInLanding() {
        standin.engine.Engine.tutorialComplete = true
        bridge.openWindow("1", "en")
        await("the sign-in landing") { shows("loginButton") }
        // The failure message lists the texts shown, so a missing register option can be traced.
        assertTrue(texts().toString(), shows("register"))
    }
}
