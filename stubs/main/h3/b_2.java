// Stand-in for the help-desk SDK's task behind Helpshift.login (Helpshift SDK X, obfuscated
// h3.b_2): the SDK can't be had. It keeps the user's details.
package h3;

import java.util.Map;

import o3.c;

public final class b_2 implements Runnable {
    private final c context;
    private final Map<String, Object> user;

    public b_2(c context, Map<String, Object> user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void run() {
        context.user = user;
    }
}
