/*
 * Hands out the ids 1 to count in turn; a count of zero or less gives none.
 */
package unnamed;

/** The record ids of a store, from 1 up. */
final class RecordCursor {
	private final int count;
	private int id = 1;

	RecordCursor(int count) {
		this.count = count;
	}

	boolean hasNext() {
		return id <= count;
	}

	int next() {
		return id++;
	}
}
