/*
 * Holds one point list together with the working values its filters keep between calls.
 */
package unnamed;

/**
 * A list of track points with its bounds (start: the smallest, end: the largest latitude and
 * longitude), its section type (1 points, 2 track), its summary and the state of its filters.
 */
public class PointFilterState {
	public TrackSummary summary;
	public PointList points = new PointList();
	/** the points kept for display after thinning, null when not thinned */
	public PointList filteredPoints;
	/**
	 * start and end begin at opposite extremes, so any real point lies below start and above end,
	 * and a min/max update with the first point replaces both.
	 */
	public TrackPoint start = new TrackPoint(new GeoPoint(Double.MAX_VALUE, Double.MAX_VALUE, 0), null, null);
	public TrackPoint end = new TrackPoint(new GeoPoint(-Double.MAX_VALUE, -Double.MAX_VALUE, 0), null, null);
	public int nearestIndex = -1;
	public int type;
	public int cachedIndex = -1;
	/** speed filter: the last speed, the steps since the last jump, the last removed index */
	public double lastSpeed;
	public int count;
	public int lastIndex = -1;

	public PointFilterState(int type) {
		this.type = type;
	}
}
