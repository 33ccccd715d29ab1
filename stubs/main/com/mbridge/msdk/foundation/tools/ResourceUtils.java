// Stand-in for the ad SDK's resource lookup (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.foundation.tools;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {}

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
