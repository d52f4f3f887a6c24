/*
 * Exposes the running Activity through a static field, along with a shared Toast and the main
 * LayerManager.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

/** The running Activity as the app's code reaches it: the shared toast and the main screen's canvas. */
public class AppContext extends Activity {
    public static AppContext current;
    public Toast toast;
    public LayerManager layerManager;
}
