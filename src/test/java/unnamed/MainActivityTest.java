/*
 * Starts MainActivity under Robolectric and offers the helpers the other tests share. start()
 * builds the activity and runs it through setup, and find() first runs pending main-looper work
 * and then searches the window's views depth first for a text. The test itself checks that the
 * layer manager is current and running and that Exit finishes the activity.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The start: `mvn -B test -Dtest=MainActivityTest` starts the app in its host. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The shown view with this text on the Activity's window, or null. */
    static View find(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        // Matches only exact text on a view that is shown, so hidden views with the same text are
        // skipped; the first match in child order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        // A view that isn't a group never enters the loop and yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void startShowsMainScreenAndExitEndsApp() {
        MainActivity app = start();
        assertSame(app.layerManager, Ui.getDisplay().getCurrent());
        assertSame(app.layerManager, Ui.getMainScreen().layerManager);
        assertTrue(app.layerManager.isRunning() && app.layerManager.isShown());
        assertNotNull(find(app, "Touren"));
        find(app, "Exit").performClick();
        assertTrue(app.isFinishing());
    }
}
