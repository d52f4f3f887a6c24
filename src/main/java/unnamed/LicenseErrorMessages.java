/*
 * Maps license message keys to German user texts for LicenseManager.localizeText. A key must match
 * exactly, including its leading '#'.
 */
package unnamed;

final class LicenseErrorMessages extends Messages {
	LicenseErrorMessages() {
	}

	@Override
	public String getMessage(String text) {
		if (text.equals("#0136")) {
			return "0136 Keine Lizenz gefunden!";
		}
		if (text.equals("#0137")) {
			return "0137 Lizenzen Freigabe fehlgeschlagen.\nBitte wende dich an support@vendor.example";
		}
		if (text.equals("#0138")) {
			return "0138 Lizenzen Freigabe fehlgeschlagen.\nMax Anzahl erreicht.\nBitte wende dich an support@vendor.example";
		}
		if (text.equals("#0139")) {
			return "0139 Lizenz erfolgreich freigegeben.\nSie können die Lizenz nun von einem anderen Telefon anfordern!";
		}
		// Any text that is not one of the four keys, for example plain server text, gives null
		// here.
		return null;
	}
}
