// Stand-in for the help-desk SDK's entry point (Helpshift SDK X's Helpshift, obfuscated h3.e): the
// SDK can't be had. install keeps the config; the show calls record the screen asked for and open
// nothing; handlePush keeps the payload and counts one unread message.
package h3;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import o3.c;

public final class e {
    private e() {}

    /** handlePush */
    public static void b(Map<String, String> payload) {
        if (c.y != null) {
            c.y.pushes.add(payload);
            c.y.unreadCount++;
        }
    }

    /** install */
    public static void c(Application application, String appId, String domain, Map<String, Object> config) {
        c.y = new c(appId, domain, config);
    }

    /** showConversation: the messages count as read. */
    public static void d(Activity activity, Map<String, Object> config) {
        if (c.y != null) {
            c.y.screens.add("conversation");
            c.y.unreadCount = 0;
        }
    }

    /** showFAQSection */
    public static void e(Activity activity, String sectionId, Map<String, Object> config) {
        show("faqSection:" + sectionId);
    }

    /** showFAQs */
    public static void f(Activity activity, Map<String, Object> config) {
        show("faqs");
    }

    /** showSingleFAQ */
    public static void g(Activity activity, String faqId, Map<String, Object> config) {
        show("faq:" + faqId);
    }

    private static void show(String screen) {
        if (c.y != null) {
            c.y.screens.add(screen);
        }
    }
}
