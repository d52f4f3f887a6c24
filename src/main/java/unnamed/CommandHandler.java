/*
 * Receives a pressed command together with the screen it was pressed on.
 */
package unnamed;

/** Gets the commands pressed on a screen. */
public interface CommandHandler {
    void onCommand(MenuCommand command, BaseScreen screen);
}
