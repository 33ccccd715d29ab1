// Stand-in for the analytics tracker's stored-state marker (Snowplow's internal tracker State,
// here storage.Storable), which app/session/SessionRecord implements: the tracker can't be had.
package storage;

public interface Storable {
}
