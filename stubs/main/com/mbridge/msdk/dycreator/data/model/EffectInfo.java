// Stand-in for the ad SDK's effect settings (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.dycreator.data.model;

public final class EffectInfo {
    private final EffectData effectData = new EffectData();

    public EffectData getEffectData() {
        return effectData;
    }

    public static final class EffectData {
        private int orientation;

        public int getOrientation() {
            return orientation;
        }
    }
}
