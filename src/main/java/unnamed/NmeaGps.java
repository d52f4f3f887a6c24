/*
 * Runs a daemon thread that reads lines from the data source, keeps sentences whose checksum
 * holds, and decodes GGA sentences into position, satellites, accuracy and fix, each kept in a
 * volatile field. The reading thread calls the listener after every GGA sentence. Any thread may
 * call the getters, but their results can mix values from two consecutive fixes. open needs a
 * source that is set and open; the thread ends, and isActive turns false, at the end of the source
 * or on the first exception.
 */
package unnamed;

import java.io.IOException;

/**
 * The app's GPS receiver: reads NMEA 0183 sentences line by line from its data source on a
 * thread of its own and keeps the latest GGA fix. Each fix read calls the listener given.
 */
final class NmeaGps implements GpsConnector, GpsReceiver, Runnable {
	private final Runnable listener;
	private DataSource source;
	private volatile GeoPoint position;
	private volatile int satellites;
	private volatile float accuracy;
	private volatile boolean fix;
	private volatile boolean ready;
	private volatile boolean active;

	NmeaGps(Runnable listener) {
		this.listener = listener;
	}

	@Override
	public void setDataSource(final DataSource source) {
		this.source = source;
	}

	@Override
	public GpsReceiver open() throws IOException {
		if (source == null || !source.isOpen()) {
			throw new IOException("GPS source not open");
		}
		active = true;
		Thread reader = new Thread(this, "gps");
		reader.setDaemon(true);
		reader.start();
		return this;
	}

	@Override
	public void run() {
		try {
			// Any exception, such as a number field that will not parse, ends the thread, and
			// nothing restarts it.
			for (String line; (line = source.readLine()) != null;) {
				String[] fields = parse(line);
				if (fields != null) {
					// Any sentence with a valid checksum marks the receiver ready, even one
					// without a fix.
					ready = true;
					// Any talker is accepted, for example GPGGA or GNGGA; more than nine fields
					// guarantees that f[9] exists.
					if (fields[0].endsWith("GGA") && fields.length > 9) {
						readFix(fields);
						listener.run();
					}
				}
			}
		} catch (Exception e) {
			Logger.error("GPS read failed", e);
		}
		active = false;
	}

	/** The fields of a sentence "$...*hh" whose checksum holds, else null. */
	static String[] parse(String line) {
		int star = line.lastIndexOf('*');
		// Two hex digits must follow the last '*'; anything after them is ignored.
		if (!line.startsWith("$") || star < 0 || star + 3 > line.length()) {
			return null;
		}
		int sum = 0;
		// The checksum is the XOR of the chars between '$' and '*': "$AB*03" holds, since 0x41 ^
		// 0x42 = 0x03.
		for (int i = 1; i < star; i++) {
			sum ^= line.charAt(i);
		}
		try {
			if (sum != Integer.parseInt(line.substring(star + 1, star + 3), 16)) {
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// The limit -1 keeps trailing empty fields, so field indices stay fixed.
		return line.substring(1, star).split(",", -1);
	}

	/** GGA: time, lat, N/S, lon, E/W, fix quality, satellites, HDOP, altitude, M. */
	private void readFix(String[] f) {
		// Indices count from the sentence name at 0: fields 2 to 5 are latitude and longitude with
		// their hemispheres, 6 is quality, 7 satellites, 8 HDOP and 9 altitude.
		satellites = f[7].length() > 0 ? Integer.parseInt(f[7]) : 0;
		// about 5 m for each unit of horizontal dilution
		accuracy = f[8].length() > 0 ? 5 * Float.parseFloat(f[8]) : 0;
		// Quality 0 or empty, or missing coordinates, means no fix; position then keeps the last
		// fix, so getPosition can be non-null while hasFix is false.
		fix = f[6].length() > 0 && !"0".equals(f[6]) && f[2].length() > 0 && f[4].length() > 0;
		if (fix) {
			float altitude = f[9].length() > 0 ? Float.parseFloat(f[9]) : 0;
			TrackPoint point = new TrackPoint(new GeoPoint(degrees(f[2], "S".equals(f[3])), degrees(f[4], "W".equals(f[5])), altitude), null, null);
			// The point's time is the device clock at reading, not the sentence's own time.
			point.setTime(System.currentTimeMillis());
			position = point;
		}
	}

	/** "ddmm.mmmm" or "dddmm.mmmm" to signed degrees. */
	private static double degrees(String value, boolean negative) {
		int dot = value.indexOf('.');
		// The minutes start two digits before the dot: "4807.038" gives 48 + 7.038 / 60 ≈ 48.1173,
		// and "01131.000" gives 11 + 31 / 60 ≈ 11.5167.
		int split = (dot < 0 ? value.length() : dot) - 2;
		double degrees = Integer.parseInt(value.substring(0, split)) + Double.parseDouble(value.substring(split)) / 60;
		return negative ? -degrees : degrees;
	}

	@Override
	public GeoPoint getPosition() {
		return position;
	}

	@Override
	public int getSatelliteCount() {
		return satellites;
	}

	@Override
	public float getAccuracy() {
		return accuracy;
	}

	@Override
	public boolean hasFix() {
		return fix && position != null;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public boolean isActive() {
		return active;
	}
}
