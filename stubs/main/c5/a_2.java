// Stand-in for the analytics tracker's entry point (Snowplow, obfuscated c5.a_2): the tracker can't
// be had. It keeps the trackers it creates; they record events and send nothing.
package c5;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import o5.y_2;

public final class a_2 {
    public static final List<y_2> trackers = new ArrayList<>();

    private a_2() {}

    /** createTracker */
    public static y_2 a(Context context, String namespace) {
        y_2 tracker = new y_2(namespace);
        trackers.add(tracker);
        return tracker;
    }

    /** removeAllTrackers */
    public static void b() {
        trackers.clear();
    }
}
