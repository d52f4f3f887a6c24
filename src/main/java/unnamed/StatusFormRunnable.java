/*
 * Builds a cancellable status form whose single text item becomes the ProgressText's label, then
 * shows the form and sets a ticker on it.
 */
package unnamed;

final class StatusFormRunnable implements Runnable {
    final ProgressText status;
    final String text;
    final CommandHandler listener;
    final String title;

    StatusFormRunnable(ProgressText status, String text, CommandHandler listener, String title) {
        this.status = status;
        this.text = text;
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void run() {
        if (Ui.getDisplay() != null) {
            FormScreen dlg = new FormScreen("");
            dlg.setTicker(null);
            dlg.addCommand(Dialogs.cancelCommand);
            // Attaching the label lets later ProgressText.setText calls update this form.
            status.label = new TextItem(text, "");
            dlg.append(status.label);
            if (listener != null) {
                dlg.setCommandHandler(listener);
            }

            Ui.getDisplay().setCurrent(dlg);
            // The ticker is cleared during setup and set only after the form is current.
            dlg.setTicker(new TickerText(title));
        }
    }
}
