// Stand-in for the help-desk SDK's logger (Helpshift SDK X's HSLogger, obfuscated a.a_2): the SDK
// can't be had. Its m (debug) writes to android.util.Log.
package a;

import android.util.Log;

public final class a_2 {
    private a_2() {}

    public static void m(String tag, String message, Throwable error) {
        Log.d(tag, String.valueOf(message), error);
    }
}
