/*
 * Reads a license file through FileUtils and imports only its first line. The line is turned into
 * bytes and stored by LicenseManager.readLicenseString, whose null result is logged as an invalid
 * license. Every exception is logged rather than thrown.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

 class LicenseImportTask extends FileUtils {
	
	final LicenseManager owner;
	final LicenseManager manager;
	LicenseImportTask(LicenseManager owner,String filename,int mode,LicenseManager manager) {
		super(filename,mode);
		this.owner = owner;
		this.manager = manager;
	}

	
	@Override
	protected void handleStream(InputStream is, OutputStream os,  Object separator) {
		try {
			LineReader reader = new LineReader(is);
			String licenseString = reader.readLine();
			byte[] licenseCode = Messages.toBytes(licenseString);
			reader.close();
			if (manager.readLicenseString(licenseCode) == null) {
				Logger.error("Keine gültige Lizenz! \"" + licenseString + "\"");
			}
		} catch (Exception ex) {
			Logger.logError("Fehler beim Lizenz Importieren!",ex);
		}
	}

}
