/*
 * Holds a position and computes haversine distances on a sphere of the given earth radius;
 * isSameAs ignores altitude.
 */
package unnamed;

/** A position: latitude and longitude in degrees, altitude in metres. */
public class GeoPoint {
	static final double EARTH_RADIUS = 6371000.0;

	public double latitude;
	public double longitude;
	public float altitude;

	public GeoPoint(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public float getAltitude() {
		return altitude;
	}

	/** Label and value pairs for a form. */
	public String[] toText() {
		// The labels stay as given; the values use Java's default double text.
		return new String[]{"Breite", "" + latitude, "L\u00e4nge", "" + longitude};
	}

	/** The same latitude and longitude. */
	public boolean isSameAs(GeoPoint p) {
		// The doubles are compared exactly, so points that differ by any rounding count as
		// different.
		return p != null && latitude == p.latitude && longitude == p.longitude;
	}

	/** Great circle distance in metres. */
	public double distanceTo(GeoPoint p) {
		// Example: one degree of latitude apart gives 2 * 6371000 * 0.0087266, about 111195
		// metres.
		double dLat = Math.toRadians(p.latitude - latitude);
		double dLon = Math.toRadians(p.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(p.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Clamping to 1 keeps asin defined when rounding pushes sqrt(a) just above 1 for nearly
		// opposite points.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + "," + altitude;
	}
}
