// Stand-in for R8's outline class d of the support library's media package in the original
// build: its f() is the current time in milliseconds (IdPresenceStatusOld's default timestamp).
package android.support.v4.media;

public final class d {
    private d() {}

    public static long f() {
        return System.currentTimeMillis();
    }
}
