/*
 * Stores byte records in files in the app's folder behind a record-store style API. open reads a
 * file into a Vector once and keeps it in RecordIndex under the file name, so every instance for
 * the same file shares one Vector and sees the others' changes at once. append, replace and
 * getRecord work on that Vector, and nothing reaches the file until close writes the whole store
 * again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * A J2ME-like record store: records numbered from 1, kept in a file of the store's name in the app's folder
 * (the record count, then each record's length and bytes). Each store is read once (RecordIndex) and saved on close().
 */
final class LicenseDatabase {
	private final String filename;
	private final Vector records;

	private LicenseDatabase(String filename, Vector records) {
		this.filename = filename;
		this.records = records;
	}

	/** Opens a store that exists, else fails. */
	static LicenseDatabase open(String name) throws IOException {
		return open(name, false);
	}

	/** Opens the store, creating an empty one when there is none and create is set, else failing. */
	static LicenseDatabase open(String name, boolean create) throws IOException {
		String filename = AppConfig.getInstance().getPath("app") + name;
		if (!FileUtils.fileExists(filename)) {
			if (!create) {
				throw new IOException("record store not found: " + name);
			}
			// A new store is registered empty and written at once, so the file exists and the
			// lookup below finds the empty Vector instead of reading the file.
			RecordIndex.put(filename, new Vector());
			new LicenseDatabase(filename, RecordIndex.get(filename)).close();
		}
		Vector records = RecordIndex.get(filename);
		if (records == null) {
			records = new Vector();
			// The file holds an int count, then for each record an int length and its bytes; two
			// records of 3 and 5 bytes make 4 + 7 + 9 = 20 bytes.
			try (DataInputStream in = new DataInputStream(new FileInputStream(filename))) {
				for (int n = in.readInt(); n > 0; n--) {
					byte[] record = new byte[in.readInt()];
					in.readFully(record);
					records.addElement(record);
				}
			}
			// The Vector is registered only after a full read, so a read that fails leaves the
			// index empty and the next open tries again.
			RecordIndex.put(filename, records);
		}
		return new LicenseDatabase(filename, records);
	}

	void append(byte[] data, int offset, int length) {
		// The slice is copied, so the caller may reuse its buffer; the new record's id is the new
		// size.
		records.addElement(Arrays.copyOfRange(data, offset, offset + length));
	}

	void replace(int id, byte[] data, int offset, int length) {
		// Ids start at 1, so id 1 is element 0; an id outside 1..size makes Vector throw.
		records.setElementAt(Arrays.copyOfRange(data, offset, offset + length), id - 1);
	}

	/** A copy of the record. */
	byte[] getRecord(int id) {
		return ((byte[]) records.elementAt(id - 1)).clone();
	}

	/** All records in id order; no filter, order or updates are supported (all callers pass null, null, false). */
	RecordCursor query(Object filter, Object comparator, boolean keepUpdated) {
		return new RecordCursor(records.size());
	}

	/** Saves the store. */
	void close() {
		// Rewrites the whole file from the shared Vector. A failed write is only logged, so
		// callers cannot tell that it failed.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(filename))) {
			out.writeInt(records.size());
			for (int i = 0; i < records.size(); i++) {
				byte[] record = (byte[]) records.elementAt(i);
				out.writeInt(record.length);
				out.write(record);
			}
		} catch (IOException e) {
			Logger.logError("Lizenzen speichern fehlgeschlagen! " + filename, e);
		}
	}
}
