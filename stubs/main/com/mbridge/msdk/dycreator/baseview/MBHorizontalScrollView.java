// Stand-in for the ad SDK's horizontal scroll view (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.dycreator.baseview;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class MBHorizontalScrollView extends HorizontalScrollView {
    public MBHorizontalScrollView(Context context) {
        super(context);
    }
}
