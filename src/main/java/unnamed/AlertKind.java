/*
 * Chooses whether Display plays the system key click when it shows an alert.
 */
package unnamed;

/** A STANDARD alert sounds a click when it is shown; a PLAIN one is silent. */
public enum AlertKind {
    STANDARD, PLAIN
}
