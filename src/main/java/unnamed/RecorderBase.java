/*
 * Wraps a TrackSource and passes its save mode through; concrete subclasses must still handle the
 * map events.
 */
package unnamed;

/** A recorder in front of a track: it reports the save mode of the source it records for. */
public abstract class RecorderBase implements TrackSource {
	protected final TrackSource source;

	protected RecorderBase(TrackSource source) {
		this.source = source;
	}

	@Override
	public int getSaveMode() {
		return source.getSaveMode();
	}
}
