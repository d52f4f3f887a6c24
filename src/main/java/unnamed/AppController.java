/*
 * Wraps the hosting Activity as the app's MIDlet. The static instance must be assigned before
 * getInstance returns anything but null, and exit maps leaving the app to either moving the task
 * back or finishing the Activity.
 */
package unnamed;

import android.app.Activity;

import javax.microedition.midlet.MIDlet;

/** The app's controller, its J2ME MIDlet: the platform that opens URLs, and the end of the app. */
public class AppController extends MIDlet {
    static AppController instance;
    private final Activity activity;

    AppController(Activity activity) {
        this.activity = activity;
    }

    public static AppController getInstance() {
        return instance;
    }

    public MIDlet getPlatform() {
        return this;
    }

    /** resume: the app stays in the background to come back to; otherwise it finishes. */
    public void exit(boolean resume) {
        if (resume) {
            // true moves the whole task behind the others, not only this Activity, so the app
            // keeps its state.
            activity.moveTaskToBack(true);
        }
        else {
            activity.finish();
        }
    }
}
