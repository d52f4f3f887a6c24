/*
 * Keeps one content id with the Cipher built from its licence key, so later use of the same
 * content can reuse it; every instance is registered with Inventory.
 */
package unnamed;

import java.util.Arrays;

/** The cipher of one licensed content, made from its licence (or of the device, for no content). */
final class LicenseCache {
	/** The content id the cipher is for; null with a cipher: the device's. */
	byte[] key;
	private Cipher cipher;

	LicenseCache() {
		Inventory.add(this);
	}

	/** Whether it holds the cipher for this content id. */
	boolean matches(byte[] content) {
		// A null key matches only a null content, since Arrays.equals treats two nulls as equal.
		return cipher != null && Arrays.equals(key, content);
	}

	/**
	 * Sets only the cipher; the caller sets key.
	 */
	void load(byte[] licenseKey, int position) {
		cipher = new Cipher();
		cipher.init(licenseKey, position);
	}

	/**
	 * After this, matches is false for every content.
	 */
	void clear() {
		cipher = null;
		key = null;
	}
}
