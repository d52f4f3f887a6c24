/*
 * Treats two licences as the same when their content ids hold equal bytes and their areas are
 * equal or both absent.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/** Whether two licences are for the same: the same content id and area. */
final class LicenseMatcher {
	static boolean matches(LicenseEntry filter, LicenseEntry record) {
		return Arrays.equals(filter.getContentId(), record.getContentId()) && Objects.equals(filter.getBox(), record.getBox());
	}
}
