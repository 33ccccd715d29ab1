// Stand-in for the ad SDK's effect-carrying view interface (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.dycreator.baseview.inter;

public interface InterBase {
    String getEffectDes();
}
