/*
 * Checks the rules behind track statistics, recording and display. These cover distance, duration
 * and ascent, a profile reduction that ignores small bumps, and recording GPS fixes by time and
 * distance intervals. They also cover a bounded auto track, new segments after jumps, a speed
 * filter and re-projection with thinning per scale. Tracks come from TrackTestBase helpers or are
 * built point by point, and preferences set through pref() steer the recorder and the auto track.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** Statistics, recording and re-projecting, and the rules they rest on. */
public class TrackRulesTest extends TrackTestBase {

	/**
	 * A location event for a parsed point, with a fixed satellite count of 5 and accuracy of 10;
	 * hasFix decides whether the recorder may use it.
	 */
	static LocationEvent fix(String line, boolean hasFix) {
		return new LocationEvent() {
			public GeoPoint getPosition() { return tp(line); }
			public int getSatelliteCount() { return 5; }
			public float getAccuracy() { return 10; }
			public boolean hasFix() { return hasFix; }
		};
	}

	@Test
	public void statistics() throws Exception {
		Track t = text("[track]\n(47,11)\n(47.003,11)\n--start--\n(47.0,11.0,100.0,1000)\n(47.001,11.0,150.0,1060)\n"
			+ "(47.002,11.0,120.0,1120)\n(47.003,11.0,180.0,4600)\n", null);
		TrackUtils.computeElevationProfile(t, true);
		// 333.6 m flat, rescaled by the climbs; only rising steps make the profile
		assertEquals(342, t.totalDistance, 0);
		// Duration runs from the first to the last timestamp: 4600 − 1000 = 3600 s.
		assertEquals(3600, t.statistics.getDuration());
		assertEquals(80, t.statistics.getAscent(), 0);
		GeoPoint near2 = new GeoPoint(47.0021, 11, 0);
		// The utility and the track both find index 2 as nearest to a point just past the third
		// one.
		assertEquals(2, TrackUtils.findNearestIndex(near2, t.getPoints()));
		assertEquals(2, t.findPointIndex(near2));
		assertEquals(228, t.statistics.getDistanceAt(near2));
		// At the last point the distance is the total and the time is the whole duration.
		assertArrayEquals(new int[]{342, 3600}, t.statistics.getPositionInfo(t.getTrackPoint(3)));
		assertEquals(22, TrackStatistics.computeAscentAt(t.profile, 50));
		t.createStartEndMarkers();
		assertEquals(180, ((TrackPoint) t.markers.get(1)).getAltitude(), 0);
		Track copy = new Track(false, (String) null);
		TrackUtils.appendPoints(t, copy);
		assertEquals(4, copy.getPointCount());
		assertTrue(t.hasSpeed() && t.hasTimestamps());
		// Timestamp names are a four-digit year followed by five two-digit fields, each after an
		// underscore.
		assertTrue(TrackUtils.createTimestampName().matches("\\d{4}(_\\d\\d){5}"));
	}

	@Test
	public void ascentAndDescentFromProfile() throws Exception {
		Track t = new Track(false, (String) null);
		t.addPoint(tp("(47,11,103.0)"));
		t.addPoint(tp("(47.1,11,200.0)"));
		t.getTrackPoint(1).cumulativeDistance = 800;
		// Profile points 100 m apart with 3 m bumps before the final rise to 200.
		float[] bumps = {103, 100, 103, 100, 103, 100, 200};
		for (int i = 0; i < bumps.length; i++) {
			t.profile.add(new ProfilePoint(100 * i + 100, bumps[i]));
		}
		// the reducer drops the 3 m bumps
		TrackUtils.computeAscentDescent(t, 100);
		// After reduction the ascent is 100 (100 to 200) and the descent 3 (103 to 100).
		assertEquals(100, t.totalAscent, 0);
		assertEquals(3, t.totalDescent, 0);
		assertEquals(5, t.profile.size());
		t.profile = new PointList();
		t.profile.add(new ProfilePoint(10, 150));
		t.profile.add(new ProfilePoint(20, 120));
		t.getTrackPoint(0).setAltitude(100);
		t.getTrackPoint(1).setAltitude(180);
		assertEquals(0, TrackStatistics.computeAscentAt(t.profile, 15));
		// The altitudes are now 100, 150, 120 and 180: ascent 50 + 60 = 110 and descent 30. The
		// profile becomes cumulative ascent by distance, ending at the last point's 800.
		TrackUtils.computeAscentDescent(t, 80);
		assertEquals(110, t.totalAscent, 0);
		assertEquals(30, t.totalDescent, 0);
		assertEquals("[0.0:0.0, 10.0:50.0, 20.0:50.0, 800.0:110.0]", java.util.Arrays.toString(t.profile.toArray()));
		// Beyond the last profile distance, the total ascent is returned.
		assertEquals(110, TrackStatistics.computeAscentAt(t.profile, 1000));
	}

	@Test
	public void recordsFixesAtIntervals() throws Exception {
		pref("record intervall seconds", "5");
		pref("record intervall meters", "20");
		Track t = new Track(false, (String) null);
		TrackSource recorder = t.getRecorder();
		// 0.0001° of latitude is about 11 m, so 47.0001 is too close while 47.0003 is 33 m from
		// the first fix. The fix at 7 s passes by time, 5 s after the one at 2 s.
		String[] fixes = {"(47.0,11,0,0)", "(47.0001,11,0,1)", "(47.0003,11,0,2)", "(47.0004,11,0,3)", "(47.0004,11,0,7)"};
		for (String f : fixes) {
			recorder.onMapEvent(new MapEvent(tp(f).getTime()), fix(f, true));
		}
		// A fix without hasFix is ignored, even one far away a minute later.
		recorder.onMapEvent(new MapEvent(60000), fix("(48,11,0,60)", false));
		// passed: the first, 33 m away, 5 s later
		assertEquals(3, t.getPointCount());
		assertEquals(47.0003, t.getTrackPoint(1).latitude, 0);
		assertEquals(7000, t.getTrackPoint(2).getTime());
	}

	@Test
	public void autoTrackFromPreferences() throws Exception {
		pref("auto track length", "2");
		pref("auto track mode", "1");
		// Mode 1 makes an auto track holding at most two points.
		Track t = Track.createAutoTrack();
		for (int i = 0; i < 3; i++) {
			t.addPoint(tp("(47.0" + i + ",11)"));
		}
		// the oldest point is dropped
		assertEquals(2, t.getPointCount());
		assertEquals(47.01, t.getTrackPoint(0).latitude, 0);
		// A point with a text becomes a segment point and the track's end point.
		t.addPoint(new GeoPoint(47.5, 11.5, 0), "H\u00fctte");
		assertEquals(1, t.getSegmentPointCount());
		assertEquals(47.5, t.getEndPoint().latitude, 0);
		pref("auto track mode", "0");
		// Mode 0 yields no auto track.
		assertNull(Track.createAutoTrack());
	}

	@Test
	public void jumpAfterResetStartsSegmentAndSaves() throws Exception {
		Track t = recording("split.trk", "100");
		String f = t.getUrl();
		t.addPoint(tp("(47.0,11,0,0)"));
		t.resetSkipCounter();
		t.addPoint(tp("(47.001,11,0,10)"));
		// Nothing has been written after two points.
		assertFalse(new File(f).exists());
		// A step of 0.009° (about 1 km) after the reset starts a new segment. It also triggers a
		// background save, although the 100-point interval isn't reached.
		t.addPoint(tp("(47.01,11,0,20)"));
		assertTrue(t.getTrackPoint(2).isSegmentStart());
		waitForBackground();
		assertTrue(new Track(f).getTrackPoint(2).isSegmentStart());
	}

	@Test
	public void speedFilterRemovesJump() throws Exception {
		Track t = new Track(false, (String) null);
		for (int i = 0; i < 6; i++) {
			// Six points 0.001° (about 111 m) apart, one every 10 s.
			t.addPointFull(tp("(47.00" + i + ",11,0," + (10 * i + 10) + ")"), null, true);
		}
		// 1 km in 10 s, then back
		t.addPointFull(tp("(47.015,11,0,70)"), null, true);
		assertEquals(7, t.getPointCount());
		// The next point falls back in line, so the jump is removed and 6 points remain, ending at
		// 47.006.
		t.addPointFull(tp("(47.006,11,0,80)"), null, true);
		assertEquals(6, t.getPointCount());
		assertEquals(47.006, t.getTrackPoint(5).latitude, 0);
	}

	@Test
	public void updateViewReprojectsThinsAndReloads() throws Exception {
		Track preview = new Track(true, 2, new java.io.ByteArrayInputStream(TRK.getBytes()), false, new ElevationModel(1));
		preview.updateView(new ElevationModel(10));
		// At scale 10, screen x of point 1 is its longitude 11.001 × 11132, rounded.
		assertEquals(Math.round(11.001 * 11132), preview.getTrackPoint(1).screenX);

		StringBuffer text = new StringBuffer("[track]\n(47,11)\n(47.1,11)\n--start--\n");
		for (int i = 0; i < 400; i++) {
			// 400 points 0.0002° (about 22 m) apart along one meridian.
			text.append("(" + (47 + i * 0.0002) + ",11.0,500.0)\n");
		}
		Track t = new Track(file("long.trk", text.toString()));
		t.updateView(new ElevationModel(1));
		// past 300 loaded points, straight runs are thinned while loading
		assertEquals(309, t.getDisplayPoints().size());
		// 22 m apart: 11 units at scale 2, every other point is kept, then straight runs thinned
		t.updateView(new ElevationModel(2));
		assertEquals(309, t.getPointCount());
		assertEquals(17, t.getDisplayPoints().size());
		assertTrue(t.dirty);
		t.updateView(new ElevationModel(0.5));
		// Scale 0.5 gives 310 display points, while scale 2 gave only 17.
		assertEquals(310, t.getDisplayPoints().size());
		// At this scale screen y is −latitude × 222640, rounded.
		assertEquals(Math.round(-47.0002 * 222640), t.getTrackPoint(1).screenY);
	}
}
