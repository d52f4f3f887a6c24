/*
 * One reading of a location source; NmeaGps supplies it and PeriodicRecorder reads it.
 */
package unnamed;

/** A location fix: the position, the satellites in use and the accuracy in metres. */
public interface LocationEvent {
	GeoPoint getPosition();

	int getSatelliteCount();

	float getAccuracy();

	boolean hasFix();
}
