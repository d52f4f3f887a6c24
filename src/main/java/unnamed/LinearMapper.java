/*
 * Maps a factor linearly onto min..max and adds 0.5 before truncating; a factor of 0.25 over 0..10
 * gives 3.
 */
package unnamed;

public class LinearMapper {
    private int min;
    private int max;

    public LinearMapper(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int interpolate(double factor) {
        return (int)((this.max - this.min) * factor + this.min + 0.5D);
    }
}
