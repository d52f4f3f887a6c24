/*
 * Shows the label and the text in one TextView, redrawn whenever either is set.
 */
package unnamed;

import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/** A label over a text (as J2ME's StringItem); an empty label shows the text alone. */
public class TextItem extends FormItem {
    private String label;
    private String text;

    public TextItem(String label, String text) {
        super(new TextView(MIDlet.a));
        this.label = label;
        // label is assigned before setText because show reads it.
        setText(text);
    }

    public void setLabel(String label) {
        this.label = label;
        show();
    }

    public void setText(String text) {
        this.text = text;
        show();
    }

    /** style: a Typeface style, e.g. Typeface.BOLD. */
    public void setStyle(int style) {
        ((TextView) view).setTypeface(null, style);
    }

    /**
     * Puts the text on the line below the label. label must not be null, since its length is read.
     */
    private void show() {
        ((TextView) view).setText(label.length() == 0 ? text : label + "\n" + text);
    }
}
