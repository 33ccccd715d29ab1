/*
 * Static helpers mapping an int index to a string, plus a map from class to id. All four lookup
 * methods forward to get, so they agree for any index, and register and init both write the same
 * map.
 */
package registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's string table. The first commit hides its strings: each literal of a protected
 * class became a call with the string's index, and each such class registers itself here when it
 * loads. This table holds none of those strings and decodes nothing: an index gives a value of its
 * own ("#" and the index), the same instance on every call, which is not the hidden text. So code
 * that needs the real text (protobuf field names, intent actions, keys) does not get it.
 */
public final class MessageRegistry {
    /**
     * A ConcurrentHashMap, so classes loading on different threads can register at once. A second
     * registration of the same class replaces its id.
     */
    private static final Map<Class<?>, Integer> registered = new ConcurrentHashMap<>();

    private MessageRegistry() {}

    public static String get(int index) {
        // intern makes equal indices share one instance. get(7) and lookup(7) return the same "#7"
        // object, so even == holds between them.
        return ("#" + index).intern();
    }

    public static String lookup(int index) {
        return get(index);
    }

    public static String getString(int index) {
        return get(index);
    }

    public static String describe(int index) {
        return get(index);
    }

    public static String getMessageLiteInfo(int index) {
        return get(index);
    }

    public static void register(Class<?> type, int id) {
        registered.put(type, id);
    }

    public static void init(Class<?> type, int id) {
        register(type, id);
    }
}
