// Stand-in for the analytics tracker's self-describing event built from a map (Snowplow,
// obfuscated h5.i_2), used for link clicks: the tracker can't be had. It holds the data.
package h5;

import java.util.Map;

public final class i_2 {
    public final Map<String, ?> data;

    public i_2(Map<String, ?> data) {
        this.data = data;
    }
}
