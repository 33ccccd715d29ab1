// Stand-in for the ad SDK's player view (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.playercommon;

import android.content.Context;
import android.widget.LinearLayout;

public class PlayerView extends LinearLayout {
    public PlayerView(Context context) {
        super(context);
    }
}
