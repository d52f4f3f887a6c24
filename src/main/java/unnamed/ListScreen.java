/*
 * Builds the list from TextView rows in the inherited body layout. Each row's click listener
 * records its index and, for an implicit list, runs the default command through the screen's
 * onCommand.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * A list of rows, each an icon and a label. A tap selects its row; in an implicit list (type & 3
 * is 3, as J2ME's List.IMPLICIT) it also gives the default command.
 */
public class ListScreen extends BaseScreen {
    /** The row tapped last, -1 before any. */
    public int selectedIndex = -1;
    private final int type;
    private MenuCommand defaultCommand;

    public ListScreen(String title, int type) {
        super(title);
        this.type = type;
    }

    public void setDefaultCommand(MenuCommand command) {
        this.defaultCommand = command;
    }

    public void append(String label, Icon icon) {
        final TextView row = new TextView(MIDlet.a);
        // The index is the row count before adding, so it stays correct only while rows are
        // appended and never removed.
        final int index = body.getChildCount();
        row.setText(label);
        if (icon != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(MIDlet.a.getResources(), icon.bitmap), null, null, null);
        }
        row.setOnClickListener(v -> {
            selectedIndex = index;
            // The default command is read at tap time, so one set after the rows still applies;
            // EXCLUSIVE (1) and MULTIPLE (2) lists only select.
            if ((type & 3) == 3 && defaultCommand != null) {
                onCommand(defaultCommand);
            }
        });
        body.addView(row);
    }
}
