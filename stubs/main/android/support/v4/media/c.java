// Stand-in for R8's outline class c of the support library's media package in the original
// build: its z(activity, name, expression) checks the activity and its resources for null, naming
// them in the error, and answers whether the screen is a phone held sideways (landscape with a
// smallest width under 600 dp), as ScanCodeFragment uses it.
package android.support.v4.media;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Objects;

public final class c {
    private c() {}

    public static boolean z(Activity activity, String name, String expression) {
        Objects.requireNonNull(activity, name);
        Resources resources = Objects.requireNonNull(activity.getResources(), expression);
        Configuration configuration = resources.getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && configuration.smallestScreenWidthDp < 600;
    }
}
