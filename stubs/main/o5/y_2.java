// Stand-in for the analytics tracker (Snowplow's TrackerControllerImpl, obfuscated o5.y_2): the
// tracker can't be had. It records the events it is given and sends nothing.
package o5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class y_2 implements e5.a_2 {
    public final String namespace;
    /** The service provider. */
    public final m_2 a = new m_2();
    private final SubjectController subject = new SubjectController(a);
    private final Tracker tracker = new Tracker();

    public y_2(String namespace) {
        this.namespace = namespace;
    }

    /** The subject controller. */
    public SubjectController a() {
        return subject;
    }

    /** The tracker. */
    public Tracker b() {
        return tracker;
    }

    public static final class SubjectController {
        /** The service provider. */
        public final Object a;
        private final Subject subject = new Subject();

        SubjectController(m_2 provider) {
            this.a = provider;
        }

        /** The subject. */
        public Subject a() {
            return subject;
        }
    }

    public static final class Subject {
        /** The subject's standard pairs (uid, lang, ...). */
        public final Map<String, String> a = new HashMap<>();
    }

    public static final class Tracker {
        public boolean q;
        public int i;
        public final List<Object> events = new ArrayList<>();

        /** track */
        public void a(Object event) {
            events.add(event);
        }
    }
}
