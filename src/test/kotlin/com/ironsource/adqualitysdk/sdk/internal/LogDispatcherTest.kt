package com.ironsource.adqualitysdk.sdk.internal

import org.junit.Assert.assertSame
import org.junit.Test

/** The ad quality SDK's log calls, whatever its shared counters hold when they come. */
class LogDispatcherTest {
    @Test
    fun aDebugLogReturnsToItsCaller() {
        for (code in 0 until 128) {
            LogDispatcher.lastCode = code
            LogDispatcher.logDebug("tag", "message", "details", null)
        }
    }

    @Test
    fun theRootCauseIsTheLastInTheChain() {
        val root = IllegalStateException("root")
        for (seed in 0 until 2) {
            LogDispatcher.seed = seed
            assertSame(root, LogDispatcher.rootCause(RuntimeException(RuntimeException(root))))
        }
    }
}
