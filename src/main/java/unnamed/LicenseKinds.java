/*
 * Names one LicenseTarget for each licence kind, each a one-byte content-id start, and declares
 * the lookups that implementations provide.
 */
package unnamed;

/** The kinds of licence the app knows (the first byte of a licence's content id) and the licence checks. */
interface LicenseKinds {
	/**
	 * The targets are shared single instances, so a status set on one is seen by every user of the
	 * constant.
	 */
	LicenseTarget DEFAULT = new LicenseTarget(new byte[]{1});
	LicenseTarget PREMIUM = new LicenseTarget(new byte[]{2});
	LicenseTarget EXTRA = new LicenseTarget(new byte[]{3});
	LicenseTarget PLUS = new LicenseTarget(new byte[]{4});
	LicenseTarget PRO = new LicenseTarget(new byte[]{5});
	LicenseTarget MAP = new LicenseTarget(new byte[]{6});
	LicenseTarget ROUTE = new LicenseTarget(new byte[]{7});
	LicenseTarget SEARCH = new LicenseTarget(new byte[]{8});

	/** The licences whose content id starts with info, or null when there is none. */
	LicenseEntry[] findLicenses(byte[] info);

	boolean hasDefaultLicense();
}
