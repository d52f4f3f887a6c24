/*
 * Pairs the content-id start the app asks for with the cached result of the last licence check,
 * which refresh resets to unchecked.
 */
package unnamed;

/** A licence the app asks for: the start of its content id and whether it is held. */
class LicenseTarget extends LicenseRequestItem {
	final byte[] content;
	/** 0 = not checked yet, 1 = no licence, 2 = licensed. */
	int status;

	LicenseTarget(byte[] content) {
		this.content = content;
	}

	/** Forgets the last check: the next one reads the licence store again. */
	void refresh() {
		status = 0;
	}
}
