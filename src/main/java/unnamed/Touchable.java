/*
 * Contract for pointer-driven controls: painting, press, move and release handlers, and an enabled
 * flag.
 */
package unnamed;

public interface Touchable {
    void setEnabled(boolean enabled);

    boolean paint(GraphicsContext g);

    void onPointerMoved(int x, int y);

    boolean isEnabled();

    boolean onPointerPressed(int x, int y);

    boolean onPointerReleased(int x, int y);
}
