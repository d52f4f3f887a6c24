/*
 * Keeps the app's settings in one shared map. getInstance builds that map once: it reads the
 * bundled defaults first and then the user's file, so a key in the file overrides the bundled one.
 * Reads only touch the map. setValue stores the pair and at once rewrites the whole file from the
 * map.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import lombok.SneakyThrows;

/** The app's settings: "key=value" lines in preferences.txt in the app's folder, over the shipped defaults. */
final class Preferences {
	static Preferences instance;
	private final Hashtable values = new Hashtable();
	private final String filename = FileUtils.joinPath(AppConfig.getInstance().getPath("app"), "preferences.txt");

	static synchronized Preferences getInstance() {
		if (instance == null) {
			Preferences preferences = new Preferences();
			// The defaults go in first, and the file read next puts over them key by key.
			preferences.read(Preferences.class.getResourceAsStream("preferences.txt"));
			if (FileUtils.fileExists(preferences.filename)) {
				preferences.read(preferences.filename);
			}
			instance = preferences;
		}
		return instance;
	}

	@SneakyThrows
	private void read(String file) {
		try (InputStream is = new java.io.FileInputStream(file)) {
			read(is);
		}
	}

	@SneakyThrows
	private void read(InputStream is) {
		LineReader reader = new LineReader(is);
		for (String line; (line = reader.readLine()) != null;) {
			int split = line.indexOf('=');
			// split > 0 skips lines without '=' and lines that start with it, which would give an
			// empty key. Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
			if (split > 0) {
				values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
			}
		}
		reader.close();
	}

	String getValue(String key) {
		return (String) values.get(key);
	}

	boolean contains(String key) {
		return values.containsKey(key);
	}

	synchronized void setValue(String key, String value) {
		values.put(key, value);
		save();
	}

	int getInt(String key) {
		// A missing key passes null to parseInt, which throws NumberFormatException, as does a
		// value that is not a whole number.
		return Integer.parseInt(getValue(key));
	}

	boolean getBoolean(String key) {
		// Only the exact lowercase "true" gives true; a missing key gives false.
		return "true".equals(getValue(key));
	}

	@SneakyThrows(IOException.class)
	private void save() {
		try (PrintStream out = new PrintStream(new FileOutputStream(filename), false, "ISO-8859-1")) {
			// Keys come out in the Hashtable's order, not the order they were read in, and every
			// key is written, bundled defaults included.
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				out.print(key + "=" + values.get(key) + "\r\n");
			}
		}
	}
}
