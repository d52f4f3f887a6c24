/*
 * Plain immutable command data; with no equals override, two commands with the same label are
 * still different commands.
 */
package unnamed;

/**
 * A command of a screen, shown as a button (as J2ME's Command: label, type, priority). Handlers
 * tell commands apart by identity.
 */
public class MenuCommand {
    public final String label;
    public final int type;
    public final int priority;

    public MenuCommand(String label, int type, int priority) {
        this.label = label;
        this.type = type;
        this.priority = priority;
    }
}
