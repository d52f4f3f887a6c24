/*
 * Opens the file through FileUtils in the given mode and, in handleStream, has the track write
 * itself to the output stream; execute runs this synchronously.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/** Writes a track in the text format (in the track's save mode) to a file, new (mode 3) or appended (515). */
public class TrackSaver extends FileUtils {
	protected final Track track;

	public TrackSaver(Track track, String filename, int mode) {
		super(filename, mode);
		this.track = track;
	}

	/** Saves now, in the caller's thread. */
	public void execute() {
		run();
	}

	@Override
	protected void handleStream(InputStream is, OutputStream os, Object file) {
		// The track's own saveMode decides the columns written, not the file mode passed to the
		// constructor.
		track.writeTo(os, track.saveMode);
	}
}
