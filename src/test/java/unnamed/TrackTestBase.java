/*
 * Gives each Robolectric test a fresh temporary folder as the app's folder, set before the test
 * runs. Helpers write input files there, parse track text, build points, set preferences and start
 * auto-saving recordings; file and recording rely on the folder that setFolder has set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The temp folder as the app's folder, input files written there, and small helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackTestBase {
	/** bounds, summary, 3 good points (one a segment start), a bad line and a marker */
	static final String TRK = "[track]\r\n(47.0,11.0)\r\n(47.002,11.002)\r\ndoc=tour.html\r\n--start--\r\n"
		+ "(47.0,11.0,500.0,1000)\r\n(47.001,11.001,550.0,1060)\r\n(4x,11.0)\r\n"
		+ "(47.002,11.002,600.0,1120) #CMDNewSegment\r\n(47.0015,11.0015,580.0,1180) Gipfel\r\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String dir;

	@Before
	public void setFolder() {
		dir = tmp.getRoot().getPath();
		AppConfig.setFolder(dir);
	}

	String file(String name, String text) throws Exception {
		File f = new File(dir, name);
		// Latin-1 writes one byte per character, so TRK's CRLF line ends and its text reach the
		// disk unchanged.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f.getPath();
	}

	static Track text(String text, ElevationModel view) throws Exception {
		// Reads the same Latin-1 bytes from memory, so no file is needed.
		return new Track(false, 2, new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)), false, view);
	}

	/** "(lat,lon,alt,seconds)" */
	static TrackPoint tp(String line) {
		return new TrackPoint(line, null);
	}

	static void pref(String key, String value) {
		Preferences.getInstance().setValue(key, value);
	}

	/** A new track that saves itself every savePoints points. */
	Track recording(String name, String savePoints) {
		pref("auto save points", savePoints);
		// The path joins the folder set by setFolder with '/', so this only works once setFolder
		// has run.
		Track t = new Track(false, dir + "/" + name);
		t.setAutoSave(true);
		return t;
	}

	static void waitForBackground() throws Exception {
		// get() blocks until the empty task has run on the executor.
		BackgroundExecutor.executor.submit(() -> { }).get();
	}
}
