/*
 * Switches the remote configuration's maintenance flag and checks what the window shows.
 * openInMaintenance sets the flag before the window opens and expects the maintenance text with no
 * sign-in button. The tests then either close the window from its button or clear the flag and
 * preload, which brings the sign-in landing back.
 */
package com.sellerex.id.ui

import com.sellerex.GameTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/** The maintenance screen that the remote configuration's `maintenance` puts in place of the window's pages. */
class MaintenanceModeTest : GameTest() {

    private fun openInMaintenance() {
        backend.setConf("maintenance", true)
        Engine.tutorialComplete = true
        bridge.openWindow("", "")
        await("the maintenance screen") { "Maintenance break" in texts() }
        assertFalse(shows("loginButton"))
    }

    @Test
    fun maintenanceShowsItsScreenAndItsButtonClosesTheWindow() {
        openInMaintenance()
        // The maintenance screen's view named button closes the window, and windowDidDismiss is
        // sent once.
        tap("button")
        await("the window closed") { Host.topActivity() !is MainActivity }
        assertEquals(1, Engine.calls("windowDidDismiss").size)
    }

    @Test
    fun theWindowComesBackWhenMaintenanceEnds() {
        openInMaintenance()
        backend.setConf("maintenance", false)
        // preload fetches the configuration again, and the sign-in landing must replace the
        // maintenance screen without the window being reopened.
        bridge.preload()
        await("the sign-in landing") { shows("loginButton") }
        assertFalse("Maintenance break" in texts())
    }
}
