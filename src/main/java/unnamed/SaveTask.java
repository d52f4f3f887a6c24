/*
 * A TrackSaver under another name that passes its arguments through unchanged.
 */
package unnamed;

/** A track save for the background executor. */
public class SaveTask extends TrackSaver {
	public SaveTask(Track track, String filename, int mode) {
		super(track, filename, mode);
	}
}
