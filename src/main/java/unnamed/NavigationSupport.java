/*
 * Offers a Navigator only when some installed app resolves a geo: view intent, so a later
 * startActivity has a handler to go to.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/** Finds how to navigate: through an installed app that takes a geo: intent. */
public class NavigationSupport {
    private static final NavigationSupport instance = new NavigationSupport();

    public static NavigationSupport getInstance() {
        return instance;
    }

    /** null when no installed app takes a geo: intent. */
    public Navigator getNavigator() {
        // Each call queries the package manager again and returns a new Navigator.
        return Navigator.intent("geo:0,0").resolveActivity(MIDlet.a.getPackageManager()) == null ? null : new Navigator();
    }
}
