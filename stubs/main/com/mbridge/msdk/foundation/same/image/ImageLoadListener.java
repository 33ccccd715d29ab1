// Stand-in for the ad SDK's image load callback (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.foundation.same.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onFailedLoad(String url, String message);

    void onSuccessLoad(Bitmap bitmap, String url);
}
