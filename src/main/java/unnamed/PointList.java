/*
 * Grows an Object array by doubling from 16 slots, shifts elements on insert and remove, and
 * clears freed slots so removed elements are not held. count is public, and writing it directly
 * changes the size without moving or clearing any slots.
 */
package unnamed;

/** A list like java.util.Vector whose element count is the field count. */
public class PointList {
	public int count;
	private Object[] items = new Object[16];

	public int size() {
		return count;
	}

	/** A copy of the elements. */
	public Object[] toArray() {
		Object[] copy = new Object[count];
		System.arraycopy(items, 0, copy, 0, count);
		return copy;
	}

	public Object get(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		}
		return items[index];
	}

	public Object elementAt(int index) {
		return get(index);
	}

	public Object firstElement() {
		return get(0);
	}

	public Object lastElement() {
		return get(count - 1);
	}

	public void insert(Object o, int index) {
		if (index < 0 || index > count) {
			throw new ArrayIndexOutOfBoundsException(index + " > " + count);
		}
		if (count == items.length) {
			// For example, the 17th insert finds all 16 slots full and copies them into 32.
			Object[] larger = new Object[2 * count];
			System.arraycopy(items, 0, larger, 0, count);
			items = larger;
		}
		// Inserting x at 1 into [a, b, c] moves b and c right, giving [a, x, b, c]; an index equal
		// to count appends.
		System.arraycopy(items, index, items, index + 1, count - index);
		items[index] = o;
		count++;
	}

	public void insertElementAt(Object o, int index) {
		insert(o, index);
	}

	public void add(Object o) {
		insert(o, count);
	}

	public void addElement(Object o) {
		insert(o, count);
	}

	public void removeAt(int index) {
		get(index);
		// The get call above checks the index, so a bad index throws before anything moves.
		System.arraycopy(items, index + 1, items, index, count - index - 1);
		items[--count] = null;
	}

	public void removeElementAt(int index) {
		removeAt(index);
	}

	/** Removes the first element equal to o, if any. */
	public void remove(Object o) {
		for (int i = 0; i < count; i++) {
			// o must not be null, since equals is called on it.
			if (o.equals(items[i])) {
				removeAt(i);
				return;
			}
		}
	}

	public void removeElement(Object o) {
		remove(o);
	}

	public void clear() {
		// The capacity stays as it was.
		while (count > 0) {
			items[--count] = null;
		}
	}
}
