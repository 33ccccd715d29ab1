// Stand-in for the ad SDK's view binder (outer class of FriendRowComparator$6) (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
package com.mbridge.msdk.dycreator.binding;

public final class FriendRowComparator {
}
