/*
 * Makes frame images; a new ARGB_8888 bitmap starts fully transparent, so the transparent case
 * needs no erase.
 */
package unnamed;

import android.graphics.Bitmap;

/** Makes images to draw frames on. */
final class ImageFactory {
    private ImageFactory() {
    }

    /** transparent: every pixel clear; otherwise white, as Icon.create. */
    static Icon create(int width, int height, boolean transparent) {
        return transparent ? new Icon(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) : Icon.create(width, height);
    }
}
