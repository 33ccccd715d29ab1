/*
 * Each test sets backgroundTimeout to 300 and waits until the SDK reads it back. It then arms the
 * timer with requestBackgroundTimeout and counts the engine's backgroundTimeout calls. Tests that
 * expect no call have no condition to await, so they pump for a fixed 800 ms instead.
 */
package com.sellerex.id

import com.sellerex.GameTest
import com.sellerex.id.util.RemoteConfigurationKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import standin.engine.Engine
import standin.host.Host

/**
 * The background timeout: while the SDK has the player in another app (the camera, the gallery:
 * runInBackgroundEnabled), the game asks for it when it goes to the background and is told when
 * the remote configuration's backgroundTimeout has passed.
 */
class BackgroundTimeoutTest : GameTest() {

    @Before
    fun shortTimeout() {
        backend.setConf("backgroundTimeout", 300)
        bridge.preload()
        // Waiting for the value to be read back keeps a test from arming the timer before 300 is
        // known.
        await("the remote configuration") { SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.BACKGROUND_TIMEOUT) == 300L }
    }

    /** Runs the app past the timeout. */
    private fun waitPastTheTimeout() {
        val end = System.currentTimeMillis() + 800
        // Pumps for the whole window instead of stopping early, since success means no call
        // arrived at all.
        while (System.currentTimeMillis() < end) {
            Host.pump()
            Thread.sleep(20)
        }
    }

    private fun timeouts() = Engine.calls("backgroundTimeout").size

    @Test
    fun theGameIsToldWhenThePlayerStaysAwayTooLong() {
        SupercellId.runInBackgroundEnabled = true
        assertTrue(bridge.requestBackgroundTimeout())
        await("the timeout") { timeouts() == 1 }
    }

    @Test
    fun withoutAnotherAppOpenThereIsNoTimeout() {
        assertFalse(bridge.requestBackgroundTimeout())
        waitPastTheTimeout()
        assertEquals(0, timeouts())
    }

    @Test
    fun comingBackFromTheOtherAppCancelsTheTimeout() {
        SupercellId.runInBackgroundEnabled = true
        assertTrue(bridge.requestBackgroundTimeout())
        // Clearing the flag after arming models the player's return, and no call may follow once
        // the timeout has passed.
        SupercellId.runInBackgroundEnabled = false
        waitPastTheTimeout()
        assertEquals(0, timeouts())
    }

    @Test
    fun aNewRequestRestartsTheTimer() {
        SupercellId.runInBackgroundEnabled = true
        bridge.requestBackgroundTimeout()
        bridge.requestBackgroundTimeout()
        waitPastTheTimeout()
        // Two requests give one call, so the second replaces the first timer rather than adding
        // another.
        assertEquals(1, timeouts())
    }
}
