// Stand-in for the ad SDK's splash image view (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.dycreator.baseview;

import android.content.Context;
import android.widget.ImageView;

public class MBSplashImageBgView extends ImageView {
    public MBSplashImageBgView(Context context) {
        super(context);
    }
}
