/*
 * A FileUtils subclass opened for reading. Its handleStream buffers the file's stream and hands it
 * to the track: GPX goes to readXml with the track's preview, anything else to readText with the
 * load-all, listener and clear options. execute runs the whole load synchronously through run.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Loads a track file into a track: a GPX file with the GPX parser, any other as a text track. */
public class TrackLoader extends FileUtils {
	private final Track track;
	private final boolean gpx;
	private final boolean loadAll;
	private final LoadListener listener;
	private final boolean clear;

	public TrackLoader(Track track, String filename, boolean gpx, boolean loadAll, LoadListener listener, boolean clear) {
		super(filename, READ);
		this.track = track;
		this.gpx = gpx;
		this.loadAll = loadAll;
		this.listener = listener;
		this.clear = clear;
	}

	/** Loads now, in the caller's thread. */
	public void execute() {
		run();
	}

	@Override
	protected void handleStream(InputStream is, OutputStream os, Object file) {
		InputStream in = new BufferedInputStream(is);
		if (gpx) {
			track.readXml(in, track.preview);
		} else {
			track.readText(in, loadAll, listener, clear);
		}
	}
}
