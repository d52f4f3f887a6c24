/*
 * Builds a geo: view intent from two points and starts it with the shared context.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import javax.microedition.midlet.MIDlet;

/** Starts navigation with a geo: intent: the map at the source, the destination as the place to go. */
public class Navigator {
    public void navigate(GeoPoint source, GeoPoint destination) {
        // For example, source 47.1, 11.2 and destination 47.3, 11.5 give
        // "geo:47.1,11.2?q=47.3,11.5".
        MIDlet.a.startActivity(intent("geo:" + source.latitude + "," + source.longitude
                + "?q=" + destination.latitude + "," + destination.longitude));
    }

    static Intent intent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
