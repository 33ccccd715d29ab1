/*
 * The start command: the game's app under Robolectric (the Android host here), with the back end's
 * stand-in and the engine's stand-in, driven by commands on standard input, one a line:
 *   <bridge method> [args...]  a call on com.sellerex.titan.SupercellId as the engine makes it
 *                              (openWindow, setOnline true, claimShopItem <id>, any public method)
 *   tap <id name|text>         a finger's tap on a view on screen in the top window (on a text's
 *                              link), scrolling a list to it
 *   type <id name> <text>      text typed into a field (a PIN field too)
 *   back                       the back button
 *   dump                       the visible texts and ids of the top window
 *   screenshot <path>          a PNG of the top window
 *   engine                     what the engine stand-in has recorded
 *   pin <email>                the last PIN the back end sent to that address
 *   quit
 */
package standin.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sellerex.titan.GameApp
import com.sellerex.titan.SupercellId
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import standin.backend.BackendStandIn
import standin.engine.Engine

fun main() {
    val result = JUnitCore().run(Session::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(GameRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Session {

    @Test
    fun run() {
        BackendStandIn.start()
        Engine.reset()
        // Frames come at the display's rate as the clock moves (idle), as on a device: a running
        // choreographer would draw them all at once, and an endless animation would never let the
        // looper be still.
        ShadowChoreographer.setPaused(true)
        Host.launch(GameApp::class.java)
        val commands = LinkedBlockingQueue<String>()
        Thread {
            generateSequence(::readLine).forEach { commands.put(it) }
            commands.put("quit")
        }.apply { isDaemon = true }.start()
        println(if (com.sellerex.id.SupercellId.isInitialized()) "ready: the SDK is set up" else "ready: the SDK is not set up")
        while (true) {
            val line = commands.poll(50, TimeUnit.MILLISECONDS)
            idle()
            if (line.isNullOrBlank()) continue
            if (line.trim() == "quit") break
            val answer = try {
                command(line.trim())
            } catch (e: Throwable) {
                "error: ${e.cause ?: e}"
            }
            settle()
            println(answer)
            println(".")
        }
        BackendStandIn.stop()
    }

    private var clock = System.nanoTime()

    // The paused main looper's clock follows the wall clock, so what is posted with a delay runs
    // (page turns, animations, timeouts). And as a device's frame draws the windows, which moves
    // their scrolls on (a pager turning its page), each view's scroll is computed: here nothing draws.
    private fun idle() {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock))
        clock = now
        Host.pump()
        Host.rootViews().forEach { root -> Host.views(root).forEach { it.computeScroll() } }
    }

    // The screen changes a command starts (transitions, layout) run for a moment of the clock, and
    // until the window's screen change ends (MainActivity swallows touches meanwhile), before its
    // answer.
    private fun settle() {
        val start = System.nanoTime()
        while (System.nanoTime() - start < 500_000_000L || Host.changingScreens() && System.nanoTime() - start < 5_000_000_000L) {
            frame()
        }
    }

    // One frame of the clock.
    private fun frame() {
        Thread.sleep(ShadowChoreographer.getFrameDelay().toMillis())
        idle()
    }

    private fun command(line: String): String {
        val words = line.split(" ")
        val rest = line.substringAfter(" ", "")
        // Typing sets the field's whole text in one step, with no keyboard and no key events,
        // unlike a device: key listeners never see it, though text watchers do.
        return when (words[0]) {
            "tap" -> find(rest).let { tap(it); "tapped ${describe(it)}" }
            "type" -> field(find(words[1])).let { it.setText(line.substringAfter(words[1]).trim()); "typed" }
            "back" -> back()
            "dump" -> dump(Host.topView(), StringBuilder()).toString()
            "screenshot" -> screenshot(rest)
            "engine" -> Engine.calls.joinToString("\n")
            "pin" -> BackendStandIn.state.pinFor(rest) ?: "no pin"
            else -> callBridge(words)
        }
    }

    private fun callBridge(words: List<String>): String {
        val bridge = SupercellId.getInstance() ?: return "no bridge"
        val args = words.drop(1)
        val method = SupercellId::class.java.methods.firstOrNull { it.name == words[0] && it.parameterCount == args.size }
            ?: return "no such method: ${words[0]}/${args.size}"
        val values = method.parameterTypes.zip(args).map { (type, arg) ->
            when (type) {
                Boolean::class.javaPrimitiveType -> arg.toBoolean()
                Int::class.javaPrimitiveType -> arg.toInt()
                Long::class.javaPrimitiveType -> arg.toLong()
                else -> arg.takeUnless { it == "null" }
            }
        }
        return "= " + method.invoke(bridge, *values.toTypedArray())
    }

    // Host.find takes shown views, and a pager's pages beside the one in front are shown too
    // (each flow page has its okButton): only views on screen count, as for a player.
    private fun onScreen(view: View) = view.getGlobalVisibleRect(Rect())

    private fun find(target: String): View {
        fun match() = Host.views().filter(::onScreen).toList().let { all ->
            all.firstOrNull { Host.idName(it) == target }
                ?: all.firstOrNull { it is TextView && it.text.toString().equals(target, ignoreCase = true) }
        }
        // A view that a screen change brings in is waited for a moment.
        val end = System.nanoTime() + 2_000_000_000L
        while (System.nanoTime() < end) {
            match()?.let { return it }
            frame()
        }
        // A view out of sight in a list is scrolled to, as a player scrolls: the lists on screen go
        // down a part of their height at a time, then up.
        for (direction in listOf(1, -1)) {
            for (step in 1..50) {
                match()?.let { return it }
                val lists = Host.views().filter { onScreen(it) && it.canScrollVertically(direction) }.toList()
                if (lists.isEmpty()) break
                lists.forEach { it.scrollBy(0, direction * it.height * 2 / 3) }
                idle()
            }
        }
        return match() ?: throw IllegalArgumentException("no view $target")
    }

    // A tap on a text with a link (the landing's "Register") taps the link, as performClick alone does nothing.
    // Any other tap is a finger's press and lift on the middle of the view's visible part, given to
    // its window: touch listeners see it (the profile's tabs take only touches), and a text in a
    // row taps the row.
    private fun tap(view: View) {
        val text = (view as? TextView)?.text as? Spanned
        val link = text?.getSpans(0, text.length, ClickableSpan::class.java)?.firstOrNull()
        if (link != null && !view.hasOnClickListeners()) return link.onClick(view)
        val visible = Rect().also { view.getGlobalVisibleRect(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Unlike a device, which gives a touch to the topmost window under the finger, these
            // events go straight to this view's own window, so a view covered by a dialog still
            // takes the tap.
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, visible.exactCenterX(), visible.exactCenterY(), 0))
        }
    }

    // The PIN field is a view holding its EditText; typing goes into that.
    private fun field(view: View): EditText =
        view as? EditText ?: Host.views(view).filterIsInstance<EditText>().firstOrNull()
            ?: throw IllegalArgumentException("${describe(view)} takes no text")

    // The back key goes to the window in front, as on a device (a dialog, the keyboard's
    // field), not to the activity under it.
    private fun back(): String {
        val root = Host.topView()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, KeyEvent.KEYCODE_BACK)
            // On a device the input method is also offered the back key between these two
            // dispatches; none takes it here.
            if (!root.dispatchKeyEventPreIme(event)) root.dispatchKeyEvent(event)
        }
        return "back"
    }

    private fun describe(view: View) = listOfNotNull(view.javaClass.simpleName, Host.idName(view),
        (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { "\"$it\"" },
        (view as? EditText)?.hint?.takeIf { it.isNotEmpty() && view.text.isEmpty() }?.let { "hint \"$it\"" }).joinToString(" ")

    private fun dump(root: View, out: StringBuilder): StringBuilder {
        Host.views(root).filter { onScreen(it) && (Host.idName(it) != null || (it is TextView && it.text.isNotEmpty())) }
            .forEach { out.append(describe(it)).append('\n') }
        return out
    }

    private fun screenshot(path: String): String {
        val view = Host.topView()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Only the top window is drawn, unlike a device's screenshot: an activity behind a dialog
        // is left out, and so is the status bar.
        view.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "wrote $path"
    }
}
