package unnamed;

class LicenseDialogListener
implements DialogListener
{
final LicenseManager owner;
final TextInput input;
Dialog savedState;

LicenseDialogListener(LicenseManager owner, TextInput input) {
 this.owner = owner;
 this.input = input;
 savedState = Screens.getInstance().currentState();
}

@Override
public void onDialogResult(Command command, Dialog dialog) {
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
