package unnamed;

/*
 * Stand-in for the GPS device: replays a text file of NMEA 0183 sentences, one line at a time,
 * at a device's pace of one fix (GGA sentence) a second. The file is the "gps source" preference.
 */

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class NmeaFileSource implements DataSource {
	private final String path;
	private LineReader reader;
	private boolean started;

	NmeaFileSource(String path) {
		this.path = path;
		reset();
	}

	@Override
	public void reset() {
		reader = isOpen() ? new LineReader(openStream()) : null;
		started = false;
	}

	@Override
	public String readLine() throws IOException {
		String line = reader.readLine();
		if (line != null && line.indexOf("GGA,") > 0) {
			if (started) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return null;
				}
			}
			started = true;
		}
		return line;
	}

	@Override
	public boolean isOpen() {
		return new File(path).canRead();
	}

	@Override
	public InputStream openStream() {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			return null;
		}
	}
}
