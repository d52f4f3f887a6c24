/*
 * Builds a list screen with one entry per label, all sharing one icon, sets the default command
 * and an optional handler, and shows it; Dialogs.showListForm runs it on the UI queue.
 */
package unnamed;

final class ListFormRunnable implements Runnable {
    final String title;
    final String[] labels;
    final Icon icon;
    final CommandHandler listener;

    ListFormRunnable(String title, String[] labels, Icon icon, CommandHandler listener) {
        this.title = title;
        this.labels = labels;
        this.icon = icon;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (Ui.getDisplay() != null) {
            ListScreen form = new ListScreen(this.title, 19);
            form.setDefaultCommand(Ui.defaultCommand);
            // The labels array must not be null; entries keep their array order.
            for (int i = 0; i < this.labels.length; ++i) {
                form.append(this.labels[i], this.icon);
            }

            if (this.listener != null) {
                form.setCommandHandler(this.listener);
            }

            Ui.getDisplay().setCurrent(form);
        }
    }
}
