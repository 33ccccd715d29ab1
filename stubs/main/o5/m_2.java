// Stand-in for the analytics tracker's service provider (Snowplow's ServiceProvider, obfuscated
// o5.m_2): the tracker can't be had. It keeps the subject and tracker settings it is given.
package o5;

public final class m_2 {
    public final SubjectUpdate l = new SubjectUpdate();
    public final TrackerUpdate j = new TrackerUpdate();

    /** The subject settings: user id (a) and language (b), each with its was-set flag (d, e). */
    public static final class SubjectUpdate {
        public String a;
        public String b;
        public boolean d;
        public boolean e;
    }

    /** The tracker settings as Analytics sets them: b and c, with their was-set flags f and g. */
    public static final class TrackerUpdate {
        public int b;
        public boolean c;
        public boolean f;
        public boolean g;
    }
}
