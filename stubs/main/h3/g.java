// Stand-in for the help-desk SDK's task behind Helpshift.setHelpshiftEventsListener (Helpshift SDK
// X, obfuscated h3.g): the SDK can't be had. It keeps the listener.
package h3;

import o3.c;

public final class g implements Runnable {
    private final n_2 listener;

    public g(n_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (c.y != null) {
            c.y.listener = listener;
        }
    }
}
