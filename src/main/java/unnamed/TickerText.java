/*
 * Holds a fixed text and has no behaviour of its own.
 */
package unnamed;

/** A text that runs along the top of a screen. */
public class TickerText {
    final String text;

    public TickerText(String text) {
        this.text = text;
    }
}
