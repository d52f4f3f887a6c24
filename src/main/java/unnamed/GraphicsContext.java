/*
 * Wraps one Canvas and one Paint, so colour and font changes hold across draws. translate moves
 * both the canvas and the tracked offsets the getters report. align turns J2ME anchors into top
 * left coordinates for images and text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws on an Android Canvas the J2ME way: colours are 0xRRGGBB; an anchor of 0 or 20 places the
 * top left corner, 1 the horizontal centre, 8 the right edge, 2 the vertical centre, 32 the bottom,
 * 64 (text) the baseline. Translations add up.
 */
public class GraphicsContext {
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private int translateX;
    private int translateY;

    public GraphicsContext(Canvas canvas) {
        this.canvas = canvas;
    }

    public void translate(int x, int y) {
        canvas.translate(x, y);
        translateX += x;
        translateY += y;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public void setColor(int rgb) {
        // J2ME colours have no alpha, so full opacity is forced: 0x00FF00 becomes 0xFF00FF00.
        paint.setColor(0xFF000000 | rgb);
    }

    public void setFont(TextFont font) {
        paint.setTypeface(font.typeface);
        paint.setTextSize(font.size);
    }

    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** arcW and arcH are the corner arcs' full width and height. */
    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        // Android takes corner radii, which are half the J2ME arc sizes: an arc of 10 gives a
        // radius of 5.
        canvas.drawRoundRect(x, y, x + w, y + h, arcW / 2f, arcH / 2f, paint);
    }

    public void drawImage(Icon image, int x, int y, int anchor) {
        canvas.drawBitmap(image.bitmap, align(x, image.bitmap.getWidth(), anchor, 1, 8), align(y, image.bitmap.getHeight(), anchor, 2, 32), null);
    }

    public void drawString(String text, int x, int y, int anchor) {
        final float ascent = paint.ascent();
        // For a baseline anchor, y is used as it is; otherwise the text box, descent minus the
        // negative ascent, is placed first and the ascent is subtracted to reach the baseline.
        final float baseline = (anchor & 64) != 0 ? y : align(y, (int) (paint.descent() - ascent), anchor, 2, 32) - ascent;
        canvas.drawText(text, align(x, (int) paint.measureText(text), anchor, 1, 8), baseline, paint);
    }

    private static int align(int position, int size, int anchor, int centre, int end) {
        // Centre wins over end: a size of 40 at 100 gives 80 with anchor 1 or 1|8, 60 with 8
        // alone, and 100 with neither.
        return (anchor & centre) != 0 ? position - size / 2 : (anchor & end) != 0 ? position - size : position;
    }
}
