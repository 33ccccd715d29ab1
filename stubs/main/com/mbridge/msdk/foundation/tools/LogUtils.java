// Stand-in for the ad SDK's logger (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had. It writes to android.util.Log.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {}

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
