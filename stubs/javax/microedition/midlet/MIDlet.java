// Stand-in for the J2ME runtime's MIDlet: the app's Android Context and platformRequest, which
// opens a URL in the app that takes it.
package javax.microedition.midlet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MIDlet {
    /** The running app's Context, set by the start. */
    public static Context a;

    /**
     * Unlike J2ME's, this returns no boolean and throws no ConnectionNotFoundException.
     */
    public void platformRequest(String url) {
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
