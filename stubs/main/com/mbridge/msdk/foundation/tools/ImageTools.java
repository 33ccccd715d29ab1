// Stand-in for the ad SDK's image tools (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had. The background bitmap is the bitmap itself.
package com.mbridge.msdk.foundation.tools;

import android.graphics.Bitmap;

public final class ImageTools {
    private ImageTools() {}

    public static Bitmap createBackgroundBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
