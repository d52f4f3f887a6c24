/*
 * Puts an Android View inside the screen body whose onDraw calls paint with a GraphicsContext and
 * then draws the overlay caption over the result. Size changes arrive through resized, which
 * stores width and height. Touches and keys are turned into predicates and handed to toLayers,
 * which subclasses override to reach their layers. Repaints go through postInvalidate, so they can
 * be asked for from any thread. The locked and active flags are only stored and read here.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.function.Predicate;

import javax.microedition.midlet.MIDlet;

/**
 * A screen whose content is a canvas that paint() draws, with an overlay caption along its top.
 * Repaints may be asked for from any thread. While locked, layers drop their repaints; while not
 * active, the canvas is paused and animations render no frames. Touches (in canvas pixels) and
 * keys on the canvas go to its layers.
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
                // A new GraphicsContext per frame starts with no translation and a fresh Paint.
                final GraphicsContext g = new GraphicsContext(c);
                paint(g);
                if (overlay != null) {
                    // The caption box is 24 pixels high across the full width, drawn after paint
                    // so it stays on top.
                    Button.drawCaptionBox(g, 0, 0, width, 24, String.valueOf(overlay));
                }
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldW, int oldH) {
                // Routing through resized lets subclasses react to the new size; until the first
                // call, width and height stay 0.
                resized(w, h);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Taking focus when attached lets onKeyDown and onKeyUp reach this view before any
                // touch.
                requestFocus();
            }

            /** The canvas keeps every touch that starts on it, so that its moves and its end come here too. */
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Coordinates are relative to the canvas view and truncated to whole pixels.
                final int x = (int) e.getX();
                final int y = (int) e.getY();
                final int action = e.getActionMasked();
                toLayers(layer -> action == MotionEvent.ACTION_DOWN ? layer.onPointerPressed(x, y)
                        : action == MotionEvent.ACTION_MOVE ? layer.onPointerDragged(x, y)
                        : action == MotionEvent.ACTION_UP && layer.onPointerReleased(x, y));
                return true;
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent e) {
                // A repeat count of 0 is the first press; Android's auto repeats go to
                // onKeyRepeated instead.
                return e.getRepeatCount() == 0 ? toLayers(layer -> layer.onKeyPressed(keyCode))
                        : toLayers(layer -> layer.onKeyRepeated(keyCode));
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent e) {
                return toLayers(layer -> layer.onKeyReleased(keyCode));
            }
        };
        // Being focusable in touch mode lets the view keep key focus after it is touched.
        canvas.setFocusableInTouchMode(true);
        body.addView(canvas, new LinearLayout.LayoutParams(-1, -1));
    }

    protected abstract void paint(GraphicsContext g);

    /** Hands an input to the canvas's layers, the top one first, until one returns true. */
    boolean toLayers(Predicate<CanvasLayer> handler) {
        // The base has no layers, so every input goes unhandled unless a subclass overrides this.
        return false;
    }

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
        // postInvalidate takes right and bottom edges, so w and h are added: (10, 20, 30, 40)
        // invalidates x 10 to 40 and y 20 to 60.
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
        // This is true only while the view and all its ancestors are visible and attached to a
        // window.
        return canvas.isShown();
    }

    /** The overlay shows String.valueOf(o) until hidden or until its owner leaves the canvas. */
    public void showOverlay(Object o, CanvasLayer owner) {
        // Recording the owner lets LayerManager.release drop the overlay when that layer goes.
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
