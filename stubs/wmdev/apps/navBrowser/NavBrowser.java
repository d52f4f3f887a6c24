// Stand-in for NavBrowser, another program that can host the app's dialogs: while it hosts them,
// instance is set, and a dialog's Exit ends the host through exit(resume).
package wmdev.apps.navBrowser;

import android.app.Activity;

public class NavBrowser {
    public static NavBrowser instance;
    private final Activity host;

    public NavBrowser(Activity host) {
        this.host = host;
    }

    /** resume: the host stays in the background to come back to; otherwise it finishes. */
    public void exit(boolean resume) {
        instance = null;
        if (resume) {
            host.moveTaskToBack(true);
        }
        else {
            host.finish();
        }
    }
}
