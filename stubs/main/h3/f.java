// Stand-in for the help-desk SDK's task behind Helpshift.requestUnreadMessageCount (Helpshift SDK
// X, obfuscated h3.f): the SDK can't be had. It answers the unread count it was told to the events
// listener.
package h3;

import java.util.Collections;

import o3.c;

public final class f implements Runnable {
    public static final String UNREAD_COUNT_EVENT = "receivedUnreadMessageCount";

    private final c context;

    public f(c context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context.listener != null) {
            context.listener.onEventOccurred(UNREAD_COUNT_EVENT,
                    Collections.<String, Object>singletonMap("count", context.unreadCount));
        }
    }
}
