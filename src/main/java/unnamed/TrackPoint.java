/*
 * Holds a position with a time, a command and a marker text, and converts it to and from the line
 * format and a binary record. The line constructor and toLine mirror each other: toLine's mode
 * picks how many of altitude and time follow the position, and the parser accepts two to four
 * values. screenX and screenY are left for the map view. Apart from degreeDistance and
 * screenDistance, the distance helpers all return GeoPoint.distanceTo.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A point of a track. In the text format a point is one line: "(latitude,longitude[,altitude[,time]])",
 * then a command such as "#CMDNewSegment" and a marker's text. A point with a text is a marker.
 */
public class TrackPoint extends GeoPoint {
	/** seconds since 1970 (getTime and setTime take milliseconds) */
	public long time;
	public int cumulativeDistance;
	public TrackCommand command;
	/** projected by the map view; -1 until then */
	public int screenX = -1;
	public int screenY = -1;
	public int elevationMin;
	public int elevationMax;
	public String text;
	public String url;

	public TrackPoint() {
		super(0, 0, 0);
	}

	/** A copy of the position (and time) with a marker text and the track's url. */
	public TrackPoint(GeoPoint p, String text, String url) {
		super(p.latitude, p.longitude, p.altitude);
		if (p instanceof TrackPoint) {
			// Only a TrackPoint has a time to copy; from a plain GeoPoint the time stays 0.
			this.time = ((TrackPoint) p).time;
		}
		this.text = text;
		this.url = url;
	}

	/** Parses a line as toLine writes it; a bad line throws. */
	public TrackPoint(String line, String url) {
		this();
		int end = line.indexOf(')');
		// The first character is skipped as the '(' and everything up to the first ')' is split on
		// commas, so "(47.1, 11.2, 600)" gives three values, each trimmed before parsing.
		String[] values = line.substring(1, end).split(",");
		latitude = Double.parseDouble(values[0].trim());
		longitude = Double.parseDouble(values[1].trim());
		if (values.length > 2) {
			altitude = Float.parseFloat(values[2].trim());
		}
		if (values.length > 3) {
			time = Long.parseLong(values[3].trim());
		}
		String rest = line.substring(end + 1).trim();
		// When the rest starts with Commands.PREFIX, as in "#CMDNewSegment Hut", the part before
		// the first space names the command and "Hut" becomes the text.
		if (rest.startsWith(Commands.PREFIX)) {
			int space = rest.indexOf(' ');
			command = Commands.create(space == -1 ? rest : rest.substring(0, space));
			rest = space == -1 ? "" : rest.substring(space + 1).trim();
		}
		// An empty rest leaves text null, so the point is not a marker.
		if (rest.length() > 0) {
			text = rest;
		}
		this.url = url;
	}

	/** A point of the binary format: latitude and longitude (double), altitude (float), time in seconds (long). */
	public TrackPoint(DataInputStream in) throws IOException {
		this();
		// Reads 28 bytes in a fixed order: 8 for latitude, 8 for longitude, 4 for altitude and 8
		// for time.
		latitude = in.readDouble();
		longitude = in.readDouble();
		altitude = in.readFloat();
		time = in.readLong();
	}

	/** mode 2 writes latitude and longitude, 3 also the altitude, 4 also the time. */
	public String toLine(int mode) {
		// Doubles are appended through Double.toString, so 47 is written as "47.0".
		StringBuffer line = new StringBuffer("(").append(latitude).append(',').append(longitude);
		// Mode 2 or less writes only the position; mode 3 gives, for example, "(47.0,11.0,600.0)".
		if (mode > 2) {
			line.append(',').append(altitude);
		}
		if (mode > 3) {
			line.append(',').append(time);
		}
		line.append(')');
		if (command != null) {
			line.append(' ').append(command.name);
		}
		if (text != null) {
			line.append(' ').append(text);
		}
		return line.toString();
	}

	public void setTime(long millis) {
		// Integer division drops the milliseconds: setTime(1999) stores 1, and getTime then gives
		// 1000.
		time = millis / 1000;
	}

	public long getTime() {
		return time * 1000;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public float getElevation() {
		return altitude;
	}

	public boolean isValid() {
		// Both bounds are inclusive, and a NaN coordinate fails the test.
		return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
	}

	/** Only points with a valid position are written. */
	public boolean isSaveable() {
		return isValid();
	}

	public boolean isMarker() {
		return text != null;
	}

	public boolean isSegmentStart() {
		return command != null && Commands.NEW_SEGMENT.equals(command.name);
	}

	/** A point with a command (a segment start) is never dropped by the filters. */
	public boolean isDisabled() {
		return command != null;
	}

	public boolean differsFrom(GeoPoint p) {
		return !isSameAs(p);
	}

	public double groundDistanceTo(TrackPoint p) {
		return distanceTo(p);
	}

	public double segmentDistance(TrackPoint p) {
		return distanceTo(p);
	}

	public double distanceFrom(TrackPoint p) {
		return distanceTo(p);
	}

	public double degreeDistance(TrackPoint p) {
		double dLat = p.latitude - latitude;
		double dLon = p.longitude - longitude;
		// Euclidean distance in raw degrees, not metres; a degree of longitude counts the same as
		// a degree of latitude at any latitude.
		return Math.sqrt(dLat * dLat + dLon * dLon);
	}

	public int screenDistance(TrackPoint p) {
		int dx = p.screenX - screenX;
		int dy = p.screenY - screenY;
		// The casts to double keep dx*dx from overflowing int, and the root is truncated, not
		// rounded.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	/** As the lower bound: takes the smaller latitude and longitude of p; true when one changed. */
	public boolean expandMin(GeoPoint p) {
		return expand(p, 1);
	}

	/** As the upper bound: takes the larger latitude and longitude of p; true when one changed. */
	public boolean expandMax(GeoPoint p) {
		return expand(p, -1);
	}

	/**
	 * sign 1 makes the test "p below this" and sign -1 turns it into "p above this". With this at
	 * latitude 47 and p at 46, expandMin takes 46 while expandMax keeps 47. Each axis is checked
	 * on its own, so one call can change one, both or neither.
	 */
	private boolean expand(GeoPoint p, int sign) {
		boolean changed = false;
		if (sign * p.latitude < sign * latitude) {
			latitude = p.latitude;
			changed = true;
		}
		if (sign * p.longitude < sign * longitude) {
			longitude = p.longitude;
			changed = true;
		}
		return changed;
	}
}
