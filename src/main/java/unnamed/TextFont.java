/*
 * Pairs a typeface with a pixel size; both are fixed once built.
 */
package unnamed;

import android.graphics.Typeface;

/** A font to draw text on a canvas: its typeface and size in pixels. */
public class TextFont {
    final Typeface typeface;
    final float size;

    public TextFont(Typeface typeface, float size) {
        this.typeface = typeface;
        this.size = size;
    }
}
