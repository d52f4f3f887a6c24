/*
 * Declares what a canvas layer offers: showing and closing, pointer, key and touch input with
 * boolean results, layout after a resize, its size, repaint, an overlay, an attachment, and an
 * index and a type.
 */
package unnamed;

/** A layer of a canvas: it is shown and closed, takes input and knows its place and size. */
public interface Layer {
    void show();

    void close();

    boolean onPointerPressed(int x, int y);

    boolean onPointerReleased(int x, int y);

    boolean onPointerDragged(int x, int y);

    boolean onKeyPressed(int keyCode);

    boolean onKeyReleased(int keyCode);

    boolean onKeyRepeated(int keyCode);

    boolean onTouchPressed(int kb, int gameAction, int x, int y);

    boolean onTouchReleased(int kb, int gameAction, int x, int y);

    boolean onTouchDragged(int kb, int gameAction, int x, int y);

    /** Called when the canvas's size has changed. */
    void onLayout();

    int getWidth();

    int getHeight();

    void repaint();

    void showOverlay(Object o);

    void hideOverlay();

    Object getAttachment();

    int getLayerIndex();

    void setLayerIndex(int index);

    int getLayerType();
}
