// Stand-in for Play Core's obfuscated class d in its appupdate package, into which R8 merged
// Kotlin's Float.roundToInt() in the original build: no Play Core API is used. n rounds.
package com.google.android.play.core.appupdate;

public final class d {
    private d() {}

    public static int n(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }
}
