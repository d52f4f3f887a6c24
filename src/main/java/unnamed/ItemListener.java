/*
 * FormScreen stores one of these through setItemListener; it receives the changed item.
 */
package unnamed;

/** Told when the user is done changing an item of a form (as J2ME's ItemStateListener). */
public interface ItemListener {
    void itemStateChanged(FormItem item);
}
