/*
 * Handles the license-entry form. The next command submits non-empty text as a group id for a
 * license request. Every command, including next with empty text, returns to the screen state
 * saved when the listener was built.
 */
package unnamed;

class LicenseDialogListener
implements CommandHandler
{
final LicenseManager owner;
final TextInput input;
BaseScreen savedState;

LicenseDialogListener(LicenseManager owner, TextInput input) {
 this.owner = owner;
 this.input = input;
 // This captures the state at construction, which is before showLicenseDialog opens the form, so
 // restoring it leaves the dialog.
 savedState = Screens.getInstance().currentState();
}

@Override
public void onCommand(MenuCommand command, BaseScreen dialog) {
 if (command == Dialogs.nextCommand) {
   String content = input.getText();
   if (content.length() > 0) {
 		LicenseManager.getInstance().requestLicenseForContent(content);
 	}
	Screens.getInstance().restoreState(savedState);
  } else {
    Screens.getInstance().restoreState(savedState);
  }
}
}
