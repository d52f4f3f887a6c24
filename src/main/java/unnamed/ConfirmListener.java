/*
 * Confirm-dialog handler: only the yes command makes the owner request the target's license, and
 * any other command is ignored.
 */
package unnamed;

class ConfirmListener implements CommandHandler {
	final LicenseManager owner;
	final LicenseTarget target;

	ConfirmListener(LicenseManager owner, LicenseTarget target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void onCommand(MenuCommand command, BaseScreen currentDialog) {
		if (command == Dialogs.yesCommand) {
			owner.requestLicense(target);
		}
	}
}
