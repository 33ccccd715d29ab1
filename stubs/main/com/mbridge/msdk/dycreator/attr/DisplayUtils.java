// Stand-in for the ad SDK's display helper (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.dycreator.attr;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {}

    /** dp to pixels. */
    public static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
