/*
 * Lets an implementation put its own named values into the LicenseParams of a licence request.
 */
package unnamed;

/** Adds its own values to a licence request. */
interface LicenseCallback {
	void applyTo(LicenseParams params);
}
