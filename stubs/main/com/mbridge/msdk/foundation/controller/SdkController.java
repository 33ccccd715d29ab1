// Stand-in for the ad SDK's controller (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had. It has no context.
package com.mbridge.msdk.foundation.controller;

import android.content.Context;

public final class SdkController {
    private static final SdkController instance = new SdkController();
    private Context context;

    private SdkController() {}

    public static SdkController getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
