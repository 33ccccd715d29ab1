// Stand-in for the analytics tracker's controller type (Snowplow's TrackerController, obfuscated
// e5.a_2): the tracker can't be had. o5.y_2 is the one kind.
package e5;

public interface a_2 {
}
