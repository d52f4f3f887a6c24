package unnamed;

/**
 * Stand-in for the map view (the map renderer that shows tracks): it projects a point to screen
 * units at its viewport's scale (metres a unit, north up, 111320 m a degree) and reports the
 * elevation range around it. It has no terrain data, so the range is the point's own altitude.
 */
public class ElevationModel {
	static final double METRES_PER_DEGREE = 111320.0;
	private final Viewport viewport;

	public ElevationModel(double scale) {
		this.viewport = new Viewport(scale);
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** Sets the point's screen position; range gets the lowest and highest elevation within radius units. */
	public void getElevationInfo(TrackPoint point, int[] range, int radius) {
		point.screenX = (int) Math.round(point.longitude * METRES_PER_DEGREE / viewport.scale);
		point.screenY = (int) Math.round(-point.latitude * METRES_PER_DEGREE / viewport.scale);
		range[0] = (int) point.getAltitude();
		range[1] = (int) point.getAltitude();
	}
}
