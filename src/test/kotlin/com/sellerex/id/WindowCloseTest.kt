/*
 * Checks closeWindow and reopenWindow against the activity that Host reports on top. openWindow
 * marks the tutorial done, waits for the sign-in landing and returns the open MainActivity. The
 * tests then compare instances to tell a kept window from a new one, and they count
 * windowDidDismiss callbacks.
 */
package com.sellerex.id

import com.sellerex.GameTest
import com.sellerex.id.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/** The engine closing the SDK's window (closeWindow) and opening it again only when none is open (reopenWindow). */
class WindowCloseTest : GameTest() {

    private fun openWindow(): MainActivity {
        // With the tutorial done, the window lands on the sign-in page, whose loginButton marks it
        // as ready.
        Engine.tutorialComplete = true
        bridge.openWindow("", "")
        await("the window") { Host.topActivity() is MainActivity && shows("loginButton") }
        return Host.topActivity() as MainActivity
    }

    private fun awaitClosed() = await("the window closed") { Host.topActivity() !is MainActivity }

    @Test
    fun closeWindowClosesTheWindowAndTellsTheGame() {
        openWindow()
        bridge.closeWindow()
        awaitClosed()
        assertEquals(1, Engine.calls("windowDidDismiss").size)
    }

    @Test
    fun closeWindowWithoutAWindowDoesNothing() {
        bridge.closeWindow()
        // Pumping runs any posted work, so a dismissal callback would be counted if one had been
        // sent.
        Host.pump()
        assertEquals(0, Engine.calls("windowDidDismiss").size)
    }

    @Test
    fun reopenWindowKeepsAnOpenWindow() {
        val window = openWindow()
        bridge.reopenWindow("", "")
        Host.pump()
        // Both the top activity and the class's current instance are still the window opened
        // first.
        assertSame(window, Host.topActivity())
        assertSame(window, MainActivity.getCurrentInstance())
    }

    @Test
    fun reopenWindowOpensAClosedWindowAgain() {
        val window = openWindow()
        bridge.closeWindow()
        awaitClosed()

        bridge.reopenWindow("", "")
        await("the window again") { Host.topActivity() is MainActivity && shows("loginButton") }
        // A different instance shows that a new window was created, not the closed one brought
        // back.
        assertNotSame(window, Host.topActivity())
    }
}
