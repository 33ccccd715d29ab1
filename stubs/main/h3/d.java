// Stand-in for the help-desk SDK's task behind Helpshift.registerPushToken (Helpshift SDK X,
// obfuscated h3.d): the SDK can't be had. It keeps the token.
package h3;

import o3.c;

public final class d implements Runnable {
    private final c context;
    private final String token;

    public d(c context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public void run() {
        context.pushToken = token;
    }
}
