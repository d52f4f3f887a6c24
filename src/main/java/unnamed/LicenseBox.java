/*
 * Holds a licence's area as four ints that are read and written in the same order, and compares by
 * value so two licences with equal areas count as the same.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** The area a licence is limited to: left, top, right and bottom. */
class LicenseBox {
	final int[] bounds = new int[4];

	LicenseBox(DataInputStream stream) throws IOException {
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = stream.readInt();
		}
	}

	/**
	 * Writes the ints in the constructor's order, so a written box reads back equal.
	 */
	void write(DataOutputStream stream) throws IOException {
		for (int i = 0; i < bounds.length; i++) {
			stream.writeInt(bounds[i]);
		}
	}

	/**
	 * Compares the numbers, not the instance; LicenseMatcher relies on this through
	 * Objects.equals.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof LicenseBox && Arrays.equals(bounds, ((LicenseBox) other).bounds);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bounds);
	}

	@Override
	public String toString() {
		return Arrays.toString(bounds);
	}
}
