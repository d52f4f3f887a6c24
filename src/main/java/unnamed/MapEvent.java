/*
 * Carries only a time, passed beside a LocationEvent to recorders; PeriodicRecorder measures its
 * time interval with it.
 */
package unnamed;

/** An event handed on with a location: when it happened (milliseconds since 1970). */
public class MapEvent {
	public final long time;

	public MapEvent(long time) {
		this.time = time;
	}
}
