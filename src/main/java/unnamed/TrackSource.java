/*
 * Reports a save mode and takes each map event together with a location event.
 */
package unnamed;

/** Takes location events (a track, or a recorder in front of one). */
public interface TrackSource {
	int getSaveMode();

	void onMapEvent(MapEvent mapEvent, LocationEvent locationEvent);
}
