/*
 * Stores a string array together with a selected index that starts at -1.
 */
package unnamed;

class StringArrayHolder {
    private String[] items = null;
    private int selectedIndex = -1;

    StringArrayHolder(String[] items) {
        this.items = items;
    }
}
