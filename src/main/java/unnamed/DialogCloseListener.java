/*
 * Command handler for dialogs built by Dialogs. The shared exit command quits through whichever
 * application controller exists, passing the resume flag, and any other command returns to the
 * stored back screen if there is one.
 */
package unnamed;

import wmdev.apps.navBrowser.NavBrowser;

final class DialogCloseListener implements CommandHandler {
    final boolean resumeOnClose;
    final BaseScreen backForm;

    DialogCloseListener(boolean resumeOnClose, BaseScreen backForm) {
        this.resumeOnClose = resumeOnClose;
        this.backForm = backForm;
    }

    @Override
    public void onCommand(MenuCommand command, BaseScreen screen) {
        // Identity comparison: only the shared exitCommand instance triggers exit.
        if (command == Dialogs.exitCommand) {
            if (AppController.getInstance() != null) {
                AppController.getInstance().exit(this.resumeOnClose);
            }
            else if (NavBrowser.instance != null) {
                NavBrowser.instance.exit(this.resumeOnClose);
            }
        }
        else if (this.backForm != null) {
            Ui.getDisplay().setCurrent(this.backForm);
        }

    }
}
