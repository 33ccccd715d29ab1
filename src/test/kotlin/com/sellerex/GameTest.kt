/*
 * Base class for tests that launch GameApp under GameRunner. Each test starts and resets the back
 * end, then launches the app. The helpers drive it by pumping Host: await polls a condition, tap
 * and type act on views from Host.find, and texts and shows read the top window.
 */
package com.sellerex

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.titan.GameApp
import com.sellerex.titan.SupercellId
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import standin.backend.BackendState
import standin.host.GameRunner
import standin.host.Host

/** A test that starts the game as its player does: GameApp with the engine's and the back end's stand-ins. */
@RunWith(GameRunner::class)
abstract class GameTest {
    lateinit var app: GameApp

    /**
     * A getter, so each read goes back to BackendStandIn.state rather than to a value taken once.
     */
    val backend: BackendState get() = BackendStandIn.state
    val bridge: SupercellId get() = SupercellId.getInstance()

    @Before
    fun startGame() {
        // The back end is started and emptied before the app launches, so the launch already talks
        // to a fresh state.
        BackendStandIn.start()
        backend.reset()
        app = Host.launch(GameApp::class.java)
    }

    /** Runs the app until [condition] holds; network calls answer on other threads. */
    fun await(what: String, condition: () -> Boolean) {
        // Ten-second deadline. The condition is checked after every pump, so one that already
        // holds costs a single pump, and a timeout fails with the texts on screen.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            Host.pump()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; on screen: ${texts()}")
            Thread.sleep(20)
        }
    }

    /** Taps as a player does: touches are swallowed while the window's screens change (MainActivity.dispatchTouchEvent). */
    fun tap(target: String) {
        await("the screen change to end") { !Host.changingScreens() }
        Host.find(target).performClick()
        Host.pump()
    }

    fun type(id: String, text: String) {
        (Host.find(id) as EditText).setText(text)
        Host.pump()
    }

    /** The texts shown in the top window. */
    fun texts(): List<String> =
        if (Host.rootViews().isEmpty()) emptyList()
        else Host.views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }.toList()

    fun shows(id: String) = Host.rootViews().isNotEmpty() && Host.views().any { Host.idName(it) == id }

    /** Scrolls the list [id] to a row (its last by default), as a player does to see the rows off the screen. */
    fun scrollList(id: String, row: Int = Int.MAX_VALUE) {
        val list = Host.find(id) as RecyclerView
        // The row is clamped to the last index: with 5 rows, the default Int.MAX_VALUE scrolls to
        // 4. An empty or missing adapter leaves the list unscrolled.
        list.adapter?.itemCount?.takeIf { it > 0 }?.let { list.scrollToPosition(minOf(row, it - 1)) }
        Host.pump()
    }
}
