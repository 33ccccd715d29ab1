// Stand-in for the analytics tracker's screen-view event (Snowplow's ScreenView, obfuscated h5.h):
// the tracker can't be had. It holds the screen's name.
package h5;

public final class h {
    public final String name;

    public h(String name) {
        this.name = name;
    }
}
