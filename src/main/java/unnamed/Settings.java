/*
 * Adds three fields to every licence request: the blob format in hex, the Android release, and the
 * default locale's language code.
 */
package unnamed;

import java.util.Locale;

import android.os.Build;

/** What the app tells the licence server about itself with every request. */
final class Settings {
	private static final Settings instance = new Settings();

	static Settings getInstance() {
		return instance;
	}

	void configure(LicenseParams params) {
		params.put("format", Integer.toHexString(LicenseBlob.FORMAT));
		params.put("platform", "android " + Build.VERSION.RELEASE);
		params.put("language", Locale.getDefault().getLanguage());
	}
}
