// Stand-in for the ad SDK's string table of view tags (Mintegral/MBridge, under an invented readable name), as far as
// the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had. It is empty.
package com.mbridge.msdk.dycreator.attr;

import java.util.HashMap;
import java.util.Map;

public final class StringTable {
    public static final Map<String, String> values = new HashMap<>();

    private StringTable() {}
}
