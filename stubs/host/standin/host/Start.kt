/*
 * The start command: the game's app under Robolectric (the Android host here), with the back end's
 * stand-in and the engine's stand-in, driven by commands on standard input, one a line:
 *   <bridge method> [args...]  a call on com.sellerex.titan.SupercellId as the engine makes it
 *                              (openWindow, setOnline true, claimShopItem <id>, any public method)
 *   tap <id name|text>         a tap on a view of the top window
 *   type <id name> <text>      text typed into a field
 *   back                       the back button
 *   dump                       the visible texts and ids of the top window
 *   screenshot <path>          a PNG of the top window
 *   engine                     what the engine stand-in has recorded
 *   pin <email>                the last PIN the back end sent to that address
 *   quit
 */
package standin.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sellerex.titan.GameApp
import com.sellerex.titan.SupercellId
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.backend.BackendStandIn
import standin.engine.Engine

fun main() {
    val result = JUnitCore().run(Session::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Session {

    @Test
    fun run() {
        BackendStandIn.start()
        Engine.reset()
        val app = Robolectric.buildActivity(GameApp::class.java).setup().get()
        idle()
        val commands = LinkedBlockingQueue<String>()
        Thread {
            generateSequence(::readLine).forEach { commands.put(it) }
            commands.put("quit")
        }.apply { isDaemon = true }.start()
        println("ready")
        while (true) {
            val line = commands.poll(50, TimeUnit.MILLISECONDS)
            idle()
            if (line.isNullOrBlank()) continue
            if (line.trim() == "quit") break
            val answer = try {
                command(app, line.trim())
            } catch (e: Throwable) {
                "error: ${e.cause ?: e}"
            }
            idle()
            println(answer)
            println(".")
        }
        BackendStandIn.stop()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun command(app: Activity, line: String): String {
        val words = line.split(" ")
        val rest = line.substringAfter(" ", "")
        return when (words[0]) {
            "tap" -> find(rest).let { it.performClick(); "tapped ${describe(it)}" }
            "type" -> (find(words[1]) as EditText).let { it.setText(line.substringAfter(words[1]).trim()); "typed" }
            "back" -> topActivity(app).let { it.onBackPressed(); "back" }
            "dump" -> dump(topView(), StringBuilder()).toString()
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

    /** The root views of all windows, oldest first: the activities' and the dialogs'. */
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    private fun topView(): View = rootViews().last()

    private fun topActivity(app: Activity): Activity {
        var context = topView().context
        while (context is android.content.ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity ?: app
    }

    private fun views(view: View): Sequence<View> = sequence {
        if (!view.isShown) return@sequence
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun find(target: String): View {
        val all = views(topView()).toList()
        return all.firstOrNull { idName(it) == target }
            ?: all.firstOrNull { it is TextView && it.text.toString().equals(target, ignoreCase = true) }
            ?: throw IllegalArgumentException("no view $target")
    }

    private fun describe(view: View) = listOfNotNull(view.javaClass.simpleName, idName(view),
        (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { "\"$it\"" }).joinToString(" ")

    private fun dump(root: View, out: StringBuilder): StringBuilder {
        views(root).filter { idName(it) != null || (it is TextView && it.text.isNotEmpty()) }
            .forEach { out.append(describe(it)).append('\n') }
        return out
    }

    private fun screenshot(path: String): String {
        val view = topView()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "wrote $path"
    }
}
