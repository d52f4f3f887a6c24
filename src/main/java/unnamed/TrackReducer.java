/*
 * Copies the points into an array, marks which to keep by recursive splitting, then copies the
 * kept ones into a new PointList in their original order.
 */
package unnamed;

/** Reduces a profile (ProfilePoints) with the Douglas-Peucker rule: the first and last point stay. */
public class TrackReducer {
	/** Keeps a point only where the line left out would pass more than tolerance from it. */
	public static PointList reduce(float tolerance, PointList profile) {
		Object[] points = profile.toArray();
		boolean[] keep = new boolean[points.length];
		if (points.length > 0) {
			keep[0] = true;
			keep[points.length - 1] = true;
			// A single point sets the same flag twice and mark finds no inner points; an empty
			// profile gives an empty list.
			mark(points, 0, points.length - 1, tolerance, keep);
		}
		PointList result = new PointList();
		for (int i = 0; i < points.length; i++) {
			if (keep[i]) {
				result.add(points[i]);
			}
		}
		return result;
	}

	private static void mark(Object[] points, int first, int last, float tolerance, boolean[] keep) {
		ProfilePoint a = (ProfilePoint) points[first];
		ProfilePoint b = (ProfilePoint) points[last];
		double dx = b.distance - a.distance;
		double dy = b.elevation - a.elevation;
		double length = Math.sqrt(dx * dx + dy * dy);
		// Because max starts at tolerance, only a point strictly farther than tolerance can be
		// picked, and it is the farthest point of the span.
		double max = tolerance;
		int farthest = -1;
		for (int i = first + 1; i < last; i++) {
			ProfilePoint p = (ProfilePoint) points[i];
			// Perpendicular distance from p to the line a-b, in distance and elevation units. For
			// a=(0,0), b=(10,0) and p=(5,3) it is |0·5 − 10·3| / 10 = 3, so p is kept when
			// tolerance is below 3. When a and b coincide, the distance to a is used instead.
			double d = length == 0 ? Math.sqrt(p.squaredDistanceTo(a))
				: Math.abs(dy * (p.distance - a.distance) - dx * (p.elevation - a.elevation)) / length;
			if (d > max) {
				max = d;
				farthest = i;
			}
		}
		if (farthest != -1) {
			keep[farthest] = true;
			// Both halves share the kept point as an end, so each half is checked against its own
			// chord.
			mark(points, first, farthest, tolerance, keep);
			mark(points, farthest, last, tolerance, keep);
		}
	}
}
