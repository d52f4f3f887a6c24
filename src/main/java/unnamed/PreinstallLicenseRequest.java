/*
 * Fetcher used by LicenseManager.requestLicensePreinstalled. It overrides onResponse to handle one
 * reply instead of the multi-step exchange. The reply can disable the requested magic and can
 * carry a license, which is imported.
 */
package unnamed;

import java.io.IOException;

class PreinstallLicenseRequest extends LicenseFetcher {
	final LicenseManager owner;
	final String requestedMagic;

	PreinstallLicenseRequest(LicenseManager owner, String magic) {
		this.owner = owner;
		this.requestedMagic = magic;
	}

	@Override
	public void onResponse() {
		try {
			if (failure != null) {
				throw failure;
			}
			LicenseResponse response = parseResponse();
			String disabledMagic = (String) response.getFields().get("disabledmagic");
			// Storing "magic_<magic>" as "true" makes later requestLicensePreinstalled calls skip
			// this magic. This happens only when the server names the same magic that was
			// requested.
			if (null != disabledMagic && disabledMagic.equals(requestedMagic)) {
				Preferences.getInstance().setValue("magic_" + disabledMagic, "true");
				Logger.error("Magic deactivated by server: \"" + disabledMagic + "\"");
			}
			String license = (String) response.getFields().get("license");
			if (null != license) {
				byte[] licenseCode = Messages.toBytes(license);
				// A rejected license is logged through the Throwable branch, while IO failures,
				// such as being offline, are only warnings.
				if (LicenseManager.getInstance().readLicenseString(licenseCode) == null)
					throw new Exception("Adding License failed: " + license);
			}
		} catch (IOException e) {
			Logger.warning("Lizenz", e);
		} catch (Throwable t) {
			Logger.logError("Lizenz", t);
		}
	}

}
