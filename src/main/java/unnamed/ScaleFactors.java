/*
 * Holds the two scale factors, across and down, fixed at construction; nothing here computes them.
 */
package unnamed;

/** How much a canvas is larger than the screen its layouts were made for, across and down. */
final class ScaleFactors {
    private final float x;
    private final float y;

    ScaleFactors(float x, float y) {
        this.x = x;
        this.y = y;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }
}
