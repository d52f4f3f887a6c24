/*
 * Static holder for the shared Display, which is package-visible and starts null. The helpers read
 * the current AppContext's window or post work to the display's handler.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.WindowManager;

/** The display, the main screen and the look of the app's screens. */
public final class Ui {
    /** The font of captions drawn on a canvas. */
    public static final TextFont font = new TextFont(Typeface.DEFAULT_BOLD, 16);
    /** The command a form gets when it is given none, and the one a tap on a list row gives. */
    public static final MenuCommand defaultCommand = new MenuCommand("OK", 4, 1);
    /** The Typeface style of the GPS screen's rows. */
    public static final int itemStyle = Typeface.BOLD;
    static Display display;

    private Ui() {
    }

    public static Display getDisplay() {
        return display;
    }

    public static boolean isFullScreen() {
        // True when the current window's flags include FLAG_FULLSCREEN.
        return (AppContext.current.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static AppContext getMainScreen() {
        return AppContext.current;
    }

    public static void invokeLater(Runnable task) {
        // The task runs later on the handler's thread, not within this call; display must be set
        // first, or this throws NullPointerException.
        display.handler.post(task);
    }
}
