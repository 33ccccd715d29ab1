// Stand-in for the help-desk SDK's context (Helpshift SDK X's HSContext, obfuscated o3.c): the
// SDK can't be had. It keeps the install config and what the calls tell it, opens nothing and
// sends nothing.
package o3;

import h3.n_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class c {
    /** The installed SDK (HSContext.getInstance()); null until install. */
    public static c y;

    /** The threading service; its b (runSerial) runs each task at once, in order. */
    public final Serial p = new Serial();

    public final String appId;
    public final String domain;
    public final Map<String, Object> config;
    public Map<String, Object> user;
    public String pushToken;
    public String language;
    public n_2 listener;
    public final List<String> breadcrumbs = new ArrayList<>();
    public final List<Map<String, String>> pushes = new ArrayList<>();
    /** The screens asked for, e.g. "conversation", "faqs", "faqSection:ID", "faq:ID". */
    public final List<String> screens = new ArrayList<>();
    /** Unread messages: one per push handed over, none after the conversation is shown. */
    public int unreadCount;

    public c(String appId, String domain, Map<String, Object> config) {
        this.appId = appId;
        this.domain = domain;
        this.config = config == null ? new HashMap<>() : new HashMap<>(config);
    }

    /** HSContext.verifyInstall(). */
    public static boolean c() {
        return y != null;
    }

    public static final class Serial {
        public void b(Runnable task) {
            task.run();
        }
    }
}
