/*
 * Shares one record Vector per store file name across all opens, in a static map guarded by the
 * class lock; get gives null for a store not yet put.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** The records of the stores opened so far, by file name, so that every open of a store sees the same records. */
final class RecordIndex {
	private static final Hashtable stores = new Hashtable();

	static synchronized Vector get(String filename) {
		return (Vector) stores.get(filename);
	}

	static synchronized void put(String filename, Vector records) {
		stores.put(filename, records);
	}

	/** Forgets them: the next open reads the store's file. */
	static synchronized void reset() {
		stores.clear();
	}
}
