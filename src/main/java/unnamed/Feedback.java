/*
 * Plays Android's key click sound effect through the AudioManager; Display uses it for standard
 * alerts.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import javax.microedition.midlet.MIDlet;

/** Feedback for a touch: the system's key click. */
final class Feedback {
    private Feedback() {
    }

    static void click() {
        ((AudioManager) MIDlet.a.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
