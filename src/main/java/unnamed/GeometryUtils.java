/*
 * Works on the screen positions of track points, measuring how sharply a path turns at a middle
 * point and handing back the directions it used.
 */
package unnamed;

/** Geometry on the screen positions of track points. */
public class GeometryUtils {
	/**
	 * The change of direction at b on the way a, b, c in whole degrees: 0 straight on, 180 back.
	 * directions gets the direction of a to b, of b to c, and the change.
	 */
	public static int angleBetween(TrackPoint a, TrackPoint b, TrackPoint c, int[] directions) {
		directions[0] = direction(a, b);
		directions[1] = direction(b, c);
		// Example: directions 170 and -170 differ by 340, which folds to a 20-degree turn.
		int change = Math.abs(directions[1] - directions[0]) % 360;
		directions[2] = change > 180 ? 360 - change : change;
		return directions[2];
	}

	private static int direction(TrackPoint from, TrackPoint to) {
		// atan2 gives -180 to 180 degrees, in screen axes where y grows downward.
		return (int) Math.round(Math.toDegrees(Math.atan2(to.screenY - from.screenY, to.screenX - from.screenX)));
	}
}
