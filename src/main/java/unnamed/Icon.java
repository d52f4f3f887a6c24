/*
 * Holds one Android Bitmap. create makes an ARGB_8888 bitmap filled with white, and each
 * getGraphics call returns a fresh GraphicsContext, so translations do not carry over between
 * calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/** An image; one made by create is mutable and drawn on through getGraphics. */
public class Icon {
    public final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A new image, white as J2ME's mutable images are. */
    public static Icon create(int width, int height) {
        final Icon icon = new Icon(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        icon.bitmap.eraseColor(Color.WHITE);
        return icon;
    }

    public GraphicsContext getGraphics() {
        return new GraphicsContext(new Canvas(bitmap));
    }
}
