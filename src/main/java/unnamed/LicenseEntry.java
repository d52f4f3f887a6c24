/*
 * The read-only view of a stored licence that LicenseMatcher compares: content id, area and
 * signature.
 */
package unnamed;

/** A licence held in the licence store. */
interface LicenseEntry {
	byte[] getContentId();

	LicenseBox getBox();

	byte[] getSignature();
}
