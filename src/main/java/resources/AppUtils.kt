/*
 * Logging helpers. @JvmStatic lets Java call each one as a static method, and the top-level
 * functions forward to the object for Kotlin callers.
 */
package resources

import android.util.Log

/**
 * The app's logger: every call goes to android.util.Log under the caller's tag.
 */
object AppUtils {
    @JvmStatic
    fun log(tag: String?, message: String?) {
        // A null message is logged as an empty string.
        Log.d(tag, message.orEmpty())
    }

    @JvmStatic
    fun logWarning(tag: String?, message: String?) {
        Log.w(tag, message.orEmpty())
    }

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, message: String?, error: Throwable? = null) {
        // @JvmOverloads also emits a two-argument form for Java that passes a null error.
        // logException makes the same call with the error required.
        Log.e(tag, message.orEmpty(), error)
    }

    @JvmStatic
    fun logException(tag: String?, message: String?, error: Throwable?) {
        Log.e(tag, message.orEmpty(), error)
    }

    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
}

fun logError(tag: String?, message: String?, error: Throwable? = null) =
    AppUtils.logError(tag, message, error)

fun logException(tag: String?, message: String?, error: Throwable?) =
    AppUtils.logException(tag, message, error)
