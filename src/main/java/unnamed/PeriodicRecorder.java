/*
 * Sits as a recorder between a source and a target and passes on only fixes that are usable and
 * new enough. Between calls it keeps only lastTime, which is updated just when a fix is passed on.
 * Distance is measured from the track's last point, whatever added that point.
 */
package unnamed;

/**
 * Records at intervals: a fix is handed on to the target only when its accuracy lies in the given
 * range and the time interval has passed since the last fix handed on, or the fix lies the distance
 * interval away from the track's last point.
 */
public class PeriodicRecorder extends RecorderBase {
	private final TrackSource target;
	private final int intervalMillis;
	private final int intervalMetres;
	private final float minAccuracy;
	private final float maxAccuracy;
	private final Track track;
	private long lastTime = -1;

	public PeriodicRecorder(TrackSource source, TrackSource target, int intervalMillis, int intervalMetres, float minAccuracy, float maxAccuracy, Track track) {
		super(source);
		this.target = target;
		this.intervalMillis = intervalMillis;
		this.intervalMetres = intervalMetres;
		this.minAccuracy = minAccuracy;
		this.maxAccuracy = maxAccuracy;
		this.track = track;
	}

	@Override
	public void onMapEvent(MapEvent mapEvent, LocationEvent locationEvent) {
		// Both accuracy bounds are inclusive.
		if (mapEvent == null || locationEvent == null || !locationEvent.hasFix()
			|| locationEvent.getAccuracy() < minAccuracy || locationEvent.getAccuracy() > maxAccuracy) {
			return;
		}
		PointList points = track.getPoints();
		boolean timePassed = lastTime < 0 || mapEvent.time - lastTime >= intervalMillis;
		boolean distancePassed = points.size() == 0
			|| locationEvent.getPosition().distanceTo((TrackPoint) points.lastElement()) >= intervalMetres;
		// With 5000 ms and 20 m: a first fix at 0 ms passes; a fix at 3000 ms that is 10 m from
		// the track's last point is dropped, while one 25 m away passes on distance.
		if (timePassed || distancePassed) {
			lastTime = mapEvent.time;
			target.onMapEvent(mapEvent, locationEvent);
		}
	}
}
