/*
 * Runnable that shows a toast through Dialogs.displayToast when the UI queue runs it; the flag is
 * passed on as displayToast's autoClose argument.
 */
package unnamed;

final class ToastRunnable implements Runnable {
    final String title;
    final String message;
    final boolean longDuration;

    ToastRunnable(String title, String message, boolean longDuration) {
        this.title = title;
        this.message = message;
        this.longDuration = longDuration;
    }

    @Override
    public void run() {
        Dialogs.displayToast(this.title, this.message, this.longDuration);
    }
}
