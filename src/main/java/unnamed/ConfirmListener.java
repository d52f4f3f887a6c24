package unnamed;

class ConfirmListener implements DialogListener {
	final LicenseManager owner;
	final LicenseTarget target;

	ConfirmListener(LicenseManager owner, LicenseTarget target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void onDialogResult(Command command, Dialog currentDialog) {
		if (command == Dialogs.yesCommand) {
			owner.requestLicense(target);
		}
	}
}
