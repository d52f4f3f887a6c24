package unnamed;

/** Told the result of each step of a licence server's answer. */
interface TransportListener {
	/** result: 0 = ask the server again, 2 = ask again and keep this answer for the next one's fields, else done. */
	void onStepResult(int result, LicenseParams response);
}
