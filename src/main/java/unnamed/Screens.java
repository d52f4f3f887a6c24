/*
 * A single shared instance whose methods go straight to the current Display. A screen saved with
 * currentState can be shown again with restoreState.
 */
package unnamed;

/** Saves and brings back the shown screen, and shows the status line. */
public class Screens {
    public static final MenuCommand backCommand = new MenuCommand("Zur\u00fcck", 2, 1);
    private static final Screens instance = new Screens();

    public static Screens getInstance() {
        return instance;
    }

    public BaseScreen currentState() {
        return Ui.getDisplay().getCurrent();
    }

    public void restoreState(BaseScreen state) {
        Ui.getDisplay().setCurrent(state);
    }

    /** null takes the status away. */
    public void setStatus(Object status) {
        Ui.getDisplay().setStatus(status);
    }
}
