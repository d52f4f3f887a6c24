/*
 * Static helpers that build and show alerts, forms, lists, toasts and status screens, and send URL
 * and navigation requests to the platform. Alert helpers show at once and name the screen that was
 * current as the one to return to. The form, list, status and toast helpers wrap their work in
 * runnables handed to Ui.invokeLater. The shared MenuCommand instances are created in the static
 * block and compared by identity in handlers such as DialogCloseListener. Many helpers do nothing
 * when there is no display.
 */
package unnamed;

import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

public class Dialogs {
    public static MenuCommand noCommand;
    public static MenuCommand yesCommand;
    public static MenuCommand helpCommand;
    public static MenuCommand exitCommand;
    public static MenuCommand cancelCommand;
    public static MenuCommand nextCommand;
    public static MenuCommand okCommand;

    public static void showAlertTimed(final String title, final String text) {
        if (Ui.getDisplay() != null) {
            final AlertScreen info = new AlertScreen(title, text, ResourceUtils.loadImage("ape_blue.png"), AlertKind.STANDARD);
            // The alert closes after 10000 ms.
            info.setTimeout(10000);
            Ui.getDisplay().setCurrent(info, Ui.getDisplay().getCurrent());
        }
    }

    public static void showLogoAlert(final String title, final String text) {
        if (Ui.getDisplay() != null) {
            final AlertScreen info = new AlertScreen(title, text, ResourceUtils.loadImage("logo.png"), AlertKind.STANDARD);
            Ui.getDisplay().setCurrent(info, Ui.getDisplay().getCurrent());
        }
    }

    public static void showNotice(final String title, final String text) {
        showMessage(title, text, false);
    }

    /**
     * Reuses the one toast stored on the app context, updating its text, or creates it on first
     * use. With autoClose, a ToastTimer shows it again every second for eight seconds; otherwise
     * it is shown once.
     */
    static void displayToast(final String title, final String text, final boolean autoClose) {
        if (AppContext.current.toast != null) {
            AppContext.current.toast.setText(title + "\n" + text);
            AppContext.current.toast.setDuration(Toast.LENGTH_LONG);
        }
        else {
            AppContext.current.toast = Toast.makeText(MIDlet.a, title + "\n" + text, Toast.LENGTH_LONG);
        }
        if (autoClose) {
            new ToastTimer(8000L, 1000L).start();
        }
        else {
            AppContext.current.toast.show();
        }
    }

    public static void showMessage(final String title, final String text, final boolean autoClose) {
        if (Ui.getDisplay() != null) {
            // displayToast runs later on the UI queue rather than on the caller's thread.
            Ui.invokeLater(new ToastRunnable(title, text, autoClose));
        }
    }

    public static void showAlert(final String title, final String text, final int timeout) {
        if (Ui.getDisplay() != null) {
            // Plain alert with no image; the timeout is passed through unchanged.
            final AlertScreen dlg = new AlertScreen(title, text, null, AlertKind.PLAIN);
            dlg.setTimeout(timeout);
            Ui.getDisplay().setCurrent(dlg, Ui.getDisplay().getCurrent());
        }
    }

    public static void showDialog(final String title, final String text) {
        if (Ui.getDisplay() != null) {
            // Uses the current screen as the back target, with both a back command and the exit
            // command.
            showFormDialog(title, text, Ui.getDisplay().getCurrent(), true, false);
        }
    }

    public static void showFormDialog(final String title, final String text, final BaseScreen backForm, final boolean allowBack, final boolean resumeOnClose) {
        buildDialog(title, text, backForm, allowBack, resumeOnClose, true);
    }

    private static void buildDialog(final String title, final String text, final BaseScreen backForm, final boolean allowBack, final boolean resumeOnClose, final boolean showExit) {
        // Skipped entirely when a back command is wanted but there is no screen to return to.
        if (backForm != null || !allowBack) {
            final AlertScreen dlg = new AlertScreen(title, text, null, AlertKind.STANDARD);
            if (allowBack) {
                // DialogCloseListener treats this like any non-exit command and returns to
                // backForm.
                dlg.addCommand(new MenuCommand("Zur\u00fcck", 8, 1));
            }
            if (showExit) {
                dlg.addCommand(Dialogs.exitCommand);
            }
            dlg.setCommandHandler(new DialogCloseListener(resumeOnClose, backForm));
            dlg.setTimeout(-2);
            Ui.getDisplay().setCurrent(dlg, backForm);
        }
    }

    /**
     * Shows immediately with no display check, unlike the alert helpers.
     */
    public static void showInfoForm(final String title, final String text, final CommandHandler handler) {
        final FormScreen alert = new FormScreen(title);
        alert.append(text);
        alert.addCommand(Dialogs.okCommand);
        if (handler != null) {
            alert.setCommandHandler(handler);
        }
        Ui.getDisplay().setCurrent(alert);
    }

    public static void showYesNoForm(final String title, final String text, final CommandHandler handler) {
        final FormScreen alert = new FormScreen(title);
        alert.setTicker(null);
        alert.append(text);
        alert.addCommand(Dialogs.yesCommand);
        alert.addCommand(Dialogs.noCommand);
        if (handler != null) {
            alert.setCommandHandler(handler);
        }
        Ui.getDisplay().setCurrent(alert);
    }

    public static void showConfirmAlert(final String title, final String text, final CommandHandler handler) {
        if (Ui.getDisplay() != null) {
            final AlertScreen alert = new AlertScreen(title, text, null, AlertKind.STANDARD);
            alert.addCommand(Dialogs.yesCommand);
            alert.addCommand(Dialogs.noCommand);
            if (handler != null) {
                alert.setCommandHandler(handler);
            }
            alert.setTimeout(-2);
            Ui.getDisplay().setCurrent(alert, Ui.getDisplay().getCurrent());
        }
    }

    public static void showCommandAlert(final String title, final String text, final MenuCommand[] commands, final CommandHandler listener) {
        if (Ui.getDisplay() != null) {
            final AlertScreen alert = new AlertScreen(title, text, null, AlertKind.STANDARD);
            // Commands are added in array order; a null array fails here.
            for (int i = 0; i < commands.length; ++i) {
                alert.addCommand(commands[i]);
            }
            if (listener != null) {
                alert.setCommandHandler(listener);
            }
            alert.setTimeout(-2);
            Ui.getDisplay().setCurrent(alert, Ui.getDisplay().getCurrent());
        }
    }

    public static void showItemsForm(final String title, final FormItem[] items, final Icon icon, final CommandHandler commandListener, final ItemListener itemListener, final MenuCommand[] commands) {
        Ui.invokeLater(new FormBuilder(title, commands, commandListener, itemListener, icon, items));
    }

    public static void showStatusDialog(final String title, final String message, final ProgressText listener) {
        // The AbortListener sets confirmed on the ProgressText when any command on the status form
        // fires.
        showStatusForm(title, message, new AbortListener(listener), listener);
    }

    public static void showStatusForm(final String title, final String message, final CommandHandler commandHandler, final ProgressText itemHandler) {
        // The form is built later on the UI queue.
        Ui.invokeLater(new StatusFormRunnable(itemHandler, title, commandHandler, message));
    }

    public static void showListForm(final String title, final String[] labels, final CommandHandler listener, final Icon icon) {
        Ui.invokeLater(new ListFormRunnable(title, labels, icon, listener));
    }

    public static void openUrl(final String url) {
        try {
            // Failures are logged, not thrown.
            AppController.getInstance().getPlatform().platformRequest(url);
        }
        catch (Exception ex) {
            Logger.error("platformRequest", ex);
        }
    }

    public static void openNavigation(final GeoPoint source, final GeoPoint destination) {
        try {
            final Navigator navigator = NavigationSupport.getInstance().getNavigator();
            if (navigator == null) {
                // A missing navigator is turned into an exception so it is logged like any other
                // failure.
                throw new Exception("Navigation wird nicht unterst\u00fctzt!");
            }
            navigator.navigate(source, destination);
        }
        catch (Exception ex) {
            Logger.error("platformRequestGeo", ex);
        }
    }

    static {
        Dialogs.noCommand = new MenuCommand("Nein", 3, 2);
        Dialogs.yesCommand = new MenuCommand("Ja", 4, 1);
        Dialogs.helpCommand = new MenuCommand("Hilfe", 8, 4);
        Dialogs.exitCommand = new MenuCommand("Exit", 7, 3);
        Dialogs.cancelCommand = new MenuCommand("Abbrechen", 8, 3);
        Dialogs.nextCommand = new MenuCommand("Weiter", 4, 1);
        Dialogs.okCommand = new MenuCommand("OK", 4, 1);
    }
}
