package standin.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.MainActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What the Android system does for the app here: it runs the main looper, creates each activity that
 * the app starts, and takes finished ones down. Tests and the start command drive the app through it.
 */
object Host {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** What the app asked of other apps' activities (a camera, a gallery, a share sheet): there are none here. */
    val otherApps = mutableListOf<Intent>()

    fun <T : Activity> launch(type: Class<T>): T {
        // Android always gives the app a native library folder; Robolectric leaves it unset.
        RuntimeEnvironment.getApplication().applicationInfo.apply {
            if (nativeLibraryDir == null) nativeLibraryDir = File(dataDir, "lib").path
        }
        val controller = Robolectric.buildActivity(type).setup()
        controllers += controller
        pump()
        return controller.get()
    }

    /** Runs the looper until the app is still: started activities created, finished ones destroyed. */
    fun pump() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        do {
            shadowOf(Looper.getMainLooper()).idle()
            var changed = false
            while (true) {
                val intent = application.nextStartedActivity ?: break
                val type = intent.component?.let { runCatching { Class.forName(it.className) }.getOrNull() }
                if (type == null) {
                    // Unlike Android, which would open another app or throw
                    // ActivityNotFoundException, the intent is only kept here, and no result ever
                    // comes back to the app.
                    otherApps += intent
                    continue
                }
                // Unlike Android, the activity already in front is not paused or stopped when this
                // one starts, so every activity here stays resumed until it finishes.
                controllers += Robolectric.buildActivity(type.asSubclass(Activity::class.java), intent).setup()
                changed = true
            }
            for (controller in controllers.filter { it.get().isFinishing }) {
                controllers -= controller
                controller.pause().stop().destroy()
                changed = true
            }
        } while (changed)
    }

    /** The activity in front, or null when none is running. */
    fun topActivity(): Activity? = controllers.lastOrNull()?.get()

    /** Whether the SDK's window is changing screens; MainActivity.dispatchTouchEvent swallows touches meanwhile. */
    fun changingScreens(): Boolean {
        val activity = topActivity() as? MainActivity ?: return false
        val backStack = MainActivity::class.java.getDeclaredField("backStack").apply { isAccessible = true }.get(activity)
        return (backStack as BackStack?)?.transitionInProgress == true
    }

    /** The root views of all windows, back to front: the activities', then the dialogs' and others. */
    fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isShown }
            .sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
    }

    fun topView(): View = rootViews().last()

    /** The shown views under [root], itself first. */
    fun views(root: View = topView()): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    /** The shown view of the top window with this id name, or else with this text. */
    fun find(target: String): View {
        val all = views().toList()
        return all.firstOrNull { idName(it) == target }
            ?: all.firstOrNull { it is TextView && it.text.toString().equals(target, ignoreCase = true) }
            ?: throw IllegalArgumentException("no view $target")
    }
}
