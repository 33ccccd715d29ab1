// Stand-in for the help-desk SDK's events listener (Helpshift SDK X's HelpshiftEventsListener,
// obfuscated h3.n_2): the SDK can't be had. Its event call does nothing unless overridden.
package h3;

import java.util.Map;

public interface n_2 {
    default void onEventOccurred(String eventName, Map<String, Object> data) {}
}
