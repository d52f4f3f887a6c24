/*
 * Background task for a failed license release: it uses the error message as a preference key.
 * Only when that key exists does it set the value to "false", rerun requireLicenses and show a
 * timed alert.
 */
package unnamed;

class LicenseReleaseTask extends Task {
	final LicenseReleaseListener listener;
	final String errorMessage;

	LicenseReleaseTask(LicenseReleaseListener listener, String info, String errorMessage) {
		super(info);
		this.listener = listener;
		this.errorMessage = errorMessage;
	}

	@Override
	public void execute() {
		String key = this.errorMessage;
		String errorMessage = this.errorMessage;
		// If the key is absent, nothing happens. requireLicenses can throw unchecked when the
		// database fails to open.
		if (Preferences.getInstance().contains(key)) {
			Preferences.getInstance().setValue(errorMessage, "false");
			LicenseManager.getInstance().requireLicenses();
			Dialogs.showAlertTimed("Lizenz","Lizenzen wurden gelöscht.");
		}
	}
}
