/*
 * Runs a block on the engine's thread through app.runOnView and holds the test until it has run.
 * It then queues an empty task behind the block, so work the block posted to that thread also runs
 * before the main looper is pumped. An error thrown on that thread is rethrown here, so the test
 * fails with it.
 */
package com.sellerex.titan

import com.sellerex.GameTest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import standin.host.Host

/**
 * Runs [block] on the engine's thread, as the engine calls into the game's Java, and waits until it
 * and the engine work it posts have run; then runs the app's main looper.
 */
fun GameTest.onEngine(block: () -> Unit) {
    var error: Throwable? = null
    val done = CountDownLatch(1)
    app.runOnView { try { block() } catch (e: Throwable) { error = e } finally { done.countDown() } }
    assertTrue("the engine's thread is stuck", done.await(5, TimeUnit.SECONDS))
    error?.let { throw it }
    val idle = CountDownLatch(1)
    app.runOnView { idle.countDown() }
    assertTrue("the engine's thread is stuck", idle.await(5, TimeUnit.SECONDS))
    Host.pump()
}
