/*
 * Builds a vertical box with the label above an EditText, caps the text length, and sets the input
 * type from the arguments. getText reads the field's current text.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * A label over a text field of at most maxSize characters (as J2ME's TextField); constraints is
 * the field's Android input type. When the field loses the focus, the form's item listener is told.
 */
public class TextInput extends FormItem {
    private final EditText field = new EditText(MIDlet.a);

    public TextInput(String label, String text, int maxSize, int constraints) {
        super(new LinearLayout(MIDlet.a));
        final LinearLayout box = (LinearLayout) view;
        final TextView labelView = new TextView(MIDlet.a);
        box.setOrientation(LinearLayout.VERTICAL);
        labelView.setText(label);
        box.addView(labelView);
        box.addView(field);
        field.setInputType(constraints);
        // setFilters replaces any filters the field had; the LengthFilter cuts typed or pasted
        // text beyond maxSize.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
        // The text is set after the filter, so an initial text longer than maxSize is cut as well.
        field.setText(text);
        field.setOnFocusChangeListener((v, focused) -> {
            // A change is reported only when the field loses focus, and only once the item sits in
            // a form that has a listener.
            if (!focused && form != null && form.itemListener != null) {
                form.itemListener.itemStateChanged(this);
            }
        });
    }

    public String getText() {
        return field.getText().toString();
    }
}
