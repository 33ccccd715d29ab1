// Stand-in for the ad SDK's log writer (ironSource ad quality SDK), as far as LogDispatcher needs
// it: the SDK can't be had. It writes to android.util.Log.
package com.ironsource.adqualitysdk.sdk.internal;

import android.util.Log;

public final class LogWriter {
    private LogWriter() {}

    public static void log(String tag, String message, boolean always) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable error, boolean always) {
        Log.e(tag, String.valueOf(message), error);
    }
}
