/*
 * Gives an int's absolute value; Integer.MIN_VALUE comes back unchanged, as with Math.abs, because
 * its negation overflows.
 */
package unnamed;

final class MathUtils {

	static int abs(int value) {
		return value < 0 ? -value : value;
	}
}
