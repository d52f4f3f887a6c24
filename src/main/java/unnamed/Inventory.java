/*
 * Keeps every added LicenseCache in a static list that nothing removes from; reset clears each one
 * in turn.
 */
package unnamed;

import java.util.Vector;

/** Every LicenseCache made, so that all can be emptied when the licences may have changed. */
final class Inventory {
	private static final Vector caches = new Vector();

	static void add(LicenseCache cache) {
		caches.addElement(cache);
	}

	static void reset() {
		for (int i = 0; i < caches.size(); i++) {
			((LicenseCache) caches.elementAt(i)).clear();
		}
	}
}
