/*
 * Keystream cipher: init sets the key and steps forward to a byte position, then each crypt call
 * XORs the data with the following stream bytes, advancing the shared position and state. Encrypt
 * and decrypt are therefore the same operation, and both must start from the same init position.
 */
package unnamed;

/** The app's own stream cipher of its licence formats: each byte is XORed with a stream made from the key. */
final class Cipher {
	private byte[] key;
	private int position;
	private int state;

	/** Starts the stream of key at position. */
	void init(byte[] key, int position) {
		this.key = key;
		// Restarting at 0 and stepping forward rebuilds the state, since each stream byte depends
		// on every byte before it.
		this.position = 0;
		state = 0;
		while (this.position < position) {
			next();
		}
	}

	void encrypt(byte[] data, int offset, int length) {
		crypt(data, offset, length);
	}

	void decrypt(byte[] data, int offset, int length) {
		crypt(data, offset, length);
	}

	private void crypt(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			data[i] ^= next();
		}
	}

	private byte next() {
		int k = key[position % key.length] & 0xff;
		state = state * 31 + k + position++;
		return (byte) (state ^ state >>> 8);
	}
}
