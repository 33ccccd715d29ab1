// Stand-in for the ad SDK's effect helper (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had. It applies nothing.
package com.mbridge.msdk.dycreator.attr;

import android.view.ViewGroup;

public final class EffectViewHelper {
    private EffectViewHelper() {}

    public static void applyEffect(String effect, ViewGroup parent, boolean animate) {
    }
}
