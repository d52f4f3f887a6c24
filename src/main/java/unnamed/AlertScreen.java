/*
 * Builds an alert screen from an optional image and its text, and sends every command through hide
 * before the handler, so the alert is gone first and the next screen, or the main screen, returns.
 * Display reads kind, timeout and next when it shows the alert.
 */
package unnamed;

import android.widget.ImageView;

import javax.microedition.midlet.MIDlet;

/**
 * An alert: its image over its text. The display brings back the screen given as next after the
 * timeout (in ms; -2, the default, waits for a command). Any command takes the alert away before
 * the handler gets it.
 */
public class AlertScreen extends BaseScreen {
    final AlertKind kind;
    /**
     * Display only schedules the automatic hide when this is above zero, so -2 and 0 both wait for
     * a command.
     */
    int timeout = -2;
    BaseScreen next;

    public AlertScreen(String title, String text, Icon image, AlertKind kind) {
        super(title);
        this.kind = kind;
        if (image != null) {
            final ImageView imageView = new ImageView(MIDlet.a);
            imageView.setImageBitmap(image.bitmap);
            body.addView(imageView);
        }
        // The text goes below the image as a TextItem with an empty label.
        body.addView(new TextItem("", text).view);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    void onCommand(MenuCommand command) {
        // Hiding first makes the next screen current before the handler runs, so a screen the
        // handler sets stays on top.
        hide();
        if (handler != null) {
            handler.onCommand(command, this);
        }
    }

    /** Without a next screen the main screen comes back. */
    @Override
    public void hide() {
        if (next == null) {
            super.hide();
        }
        else {
            showInstead(next);
        }
    }
}
