/*
 * For each requested target the manager does not hold, starts a LicenseFetcher request with the
 * target's content id as hex, for example "02" for PREMIUM.
 */
package unnamed;

/** Asks the licence server for the licences the app does not hold. */
final class LicenseService {
	private static final LicenseService instance = new LicenseService();

	static LicenseService getInstance() {
		return instance;
	}

	void check(LicenseManager manager, LicenseRequestItem[] items) {
		for (int i = 0; i < items.length; i++) {
			// Every item must be a LicenseTarget, else the cast throws.
			LicenseTarget target = (LicenseTarget) items[i];
			if (!manager.hasLicense(target)) {
				new LicenseFetcher().requestLicenseById(Messages.toText(target.content));
			}
		}
	}
}
