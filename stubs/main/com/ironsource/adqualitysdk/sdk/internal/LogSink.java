// Stand-in for the ad SDK's log listener (ironSource ad quality SDK), as far as LogDispatcher needs
// it: the SDK can't be had.
package com.ironsource.adqualitysdk.sdk.internal;

import org.json.JSONObject;

public interface LogSink {
    void onLog(String name, String message, String details, String stackTrace, JSONObject extra, boolean errorOnly);

    void onEvent(String tag, String version, String details, String key);
}
