/*
 * Subclasses say what to do with a stream. run opens the named file for reading, or creates the
 * parent folders and opens it for writing or appending, and closes the stream once handleStream
 * returns or throws. Checked exceptions leave run unchecked through SneakyThrows. The static
 * helpers read lines, join paths, rename and delete on the same java.io paths.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * A task on one file: run() opens it in the task's mode and hands the stream to handleStream.
 * Modes: 1 read, 3 write a new file, 515 append. Also the app's static file helpers.
 */
abstract class FileUtils implements Runnable {
	static final int READ = 1;
	static final int WRITE = 3;
	/**
	 * Only APPEND opens with append on; any mode but READ writes, and WRITE truncates an existing
	 * file.
	 */
	static final int APPEND = 515;

	final String filename;
	final int mode;

	FileUtils(String filename, int mode) {
		this.filename = filename;
		this.mode = mode;
	}

	/** Reads from is (mode 1) or writes to os (modes 3 and 515); the other stream is null. */
	protected abstract void handleStream(InputStream is, OutputStream os, Object file) throws Exception;

	@Override
	@SneakyThrows
	public void run() {
		File file = new File(filename);
		if (mode == READ) {
			try (InputStream is = new FileInputStream(file)) {
				handleStream(is, null, file);
			}
		} else {
			// The absolute file is used so that a bare name still has a parent folder to create.
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				// The result of mkdirs is ignored; a folder that could not be made shows up as
				// FileOutputStream's exception.
				parent.mkdirs();
			}
			try (OutputStream os = new FileOutputStream(file, mode == APPEND)) {
				handleStream(null, os, file);
			}
		}
	}

	static boolean fileExists(String filename) {
		return new File(filename).exists();
	}

	/** The file's lines, at most max of them (-1: all), in the platform's charset, as a PrintStream writes them. */
	static Vector readLines(String filename, int max) throws IOException {
		Vector lines = new Vector();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
			String line;
			// The size check comes first, so no line is read once max lines are in: max 2 on a
			// five-line file returns two lines, and max 0 returns none.
			while ((max < 0 || lines.size() < max) && (line = reader.readLine()) != null) {
				lines.addElement(line);
			}
		}
		return lines;
	}

	static String joinPath(String directory, String name) {
		// Avoids doubling the slash: "dir/" and "dir" both give "dir/name".
		return directory.endsWith("/") ? directory + name : directory + "/" + name;
	}

	/** Renames a file; a new name without a folder stays in the file's folder. */
	static void rename(String filename, String newName) throws IOException {
		File file = new File(filename);
		// A name without '/' stays in the old folder: "/a/b.gpx" renamed to "c.gpx" becomes
		// "/a/c.gpx".
		File target = newName.indexOf('/') == -1 ? new File(file.getParentFile(), newName) : new File(newName);
		if (!file.renameTo(target)) {
			throw new IOException("rename failed: " + filename + " -> " + newName);
		}
	}

	static void delete(String filename) {
		// The result of delete is ignored, so a missing file raises no error.
		new File(filename).delete();
	}
}
