/*
 * Command handler that marks a shared ProgressText as confirmed and clears the invoking screen's
 * ticker.
 */
package unnamed;

final class AbortListener implements CommandHandler {
    final ProgressText status;

    AbortListener(ProgressText status) {
        this.status = status;
    }

    @Override
    public void onCommand(MenuCommand command, BaseScreen screen) {
        this.status.confirmed = true;
        screen.setTicker(null);
    }
}
