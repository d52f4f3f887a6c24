package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

/**
 * A screen whose content is a canvas that paint() draws, with an overlay caption along its top.
 * Repaints may be asked for from any thread. While locked, layers drop their repaints; while not
 * active, the canvas is paused and animations render no frames.
 */
public abstract class CanvasView extends BaseScreen {
    public int width;
    public int height;
    final View canvas;
    private boolean locked;
    private boolean active = true;
    private Object overlay;
    CanvasLayer overlayOwner;

    CanvasView(String title) {
        super(title);
        canvas = new View(MIDlet.a) {
            @Override
            protected void onDraw(Canvas c) {
                final GraphicsContext g = new GraphicsContext(c);
                paint(g);
                if (overlay != null) {
                    Button.drawCaptionBox(g, 0, 0, width, 24, String.valueOf(overlay));
                }
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldW, int oldH) {
                resized(w, h);
            }
        };
        body.addView(canvas, new LinearLayout.LayoutParams(-1, -1));
    }

    protected abstract void paint(GraphicsContext g);

    void resized(int w, int h) {
        width = w;
        height = h;
    }

    public boolean isPaused() {
        return !active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    public void repaintArea(int x, int y, int w, int h) {
        canvas.postInvalidate(x, y, x + w, y + h);
    }

    public void repaintAll() {
        canvas.postInvalidate();
    }

    /** J2ME's repaint and serviceRepaints both come down to a new frame here. */
    public void refresh() {
        repaintAll();
    }

    public void update() {
        repaintAll();
    }

    public boolean isShown() {
        return canvas.isShown();
    }

    /** The overlay shows String.valueOf(o) until hidden or until its owner leaves the canvas. */
    public void showOverlay(Object o, CanvasLayer owner) {
        overlay = o;
        overlayOwner = owner;
        repaintAll();
    }

    public void hideOverlay() {
        overlay = null;
        overlayOwner = null;
        repaintAll();
    }
}
