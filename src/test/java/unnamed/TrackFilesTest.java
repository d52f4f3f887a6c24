/*
 * Reads tracks from text, GPX and binary data and writes them back, using the TrackTestBase
 * helpers (file, text, tp, recording, pref, TRK, dir) as they stand. Loading checks points,
 * segment starts, markers, the dropping of close points and the replacing of steep climbs. Bad GPX
 * must end the load with a message. Saving renames the file after its distance, ascent and time
 * and must read back line for line, and recording tracks save in the background.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;

/** Loading text, GPX and binary tracks, and saving. */
public class TrackFilesTest extends TrackTestBase {

	@Test
	public void loadsTextTrack() throws Exception {
		Track t = new Track(file("a.trk", TRK));
		assertEquals(3, t.getPointCount());
		// In TRK the third point starts a new segment, and the first segment point carries the
		// text Gipfel.
		assertTrue(t.getTrackPoint(2).isSegmentStart());
		assertEquals("Gipfel", t.getSegmentPoint(0).text);
		assertEquals(47.002, t.getEndPoint().latitude, 0);
		assertEquals(11.0, t.getStartPoint().longitude, 0);
		// The document title is a path under the track's directory.
		assertEquals(dir + "/tour.html", TrackUtils.getDocumentTitle(t));
		// with loadAll the bad line ends the load
		assertThrows(NumberFormatException.class, () -> new Track(false, dir + "/a.trk", true));
	}

	@Test
	public void loadsTextTrackForMapView() throws Exception {
		Track t = text("[track]\n(47,11)\n(47.005,11)\n--start--\n(47.0,11.0,500.0)\n(47.001,11.0,510.0)\n(47.002,11.0,520.0)\n"
			+ "(47.003,11.0,900.0)\n(47.0031,11.0,521.0)\n(47.004,11.0,530.0) #CMDNewSegment\n(47.005,11.0,540.0)\n", new ElevationModel(1));
		// 47.0031 lies 11 units from the last kept point and is dropped
		assertEquals(6, t.getPointCount());
		// Dropping points while loading marks the track as differing from its file.
		assertTrue(t.dirty);
		// 900 m climbs too steeply and takes the last profile altitude
		assertEquals(520, t.getTrackPoint(3).getAltitude(), 0);
		// Collects the marker texts in order: every segment gets a Start and an End, and those of
		// the second segment are numbered (2).
		String markers = "";
		for (int i = 0; i < t.markers.size(); i++) {
			markers += ((TrackPoint) t.markers.get(i)).text + " ";
		}
		assertEquals("Start End Start(2) End(2) ", markers);
		assertEquals(510, t.minPoint.getAltitude(), 0);
		assertEquals(540, t.maxPoint.getAltitude(), 0);
		assertEquals(5, t.profile.size());
		// 40 m is 540 − 500 over the kept points, so the 900 m spike adds nothing.
		assertEquals(40, t.totalAscent, 0);
	}

	@Test
	public void loadsGpx() throws Exception {
		Track t = new Track(file("t.GPX", "<gpx><wpt lat=\"47.1\" lon=\"11.1\"><time>2024-05-01T10:00:00Z</time>"
			+ "<name>Gipfel</name><desc>Summit</desc></wpt><wpt lat=\"47.2\" lon=\"11.2\"><name>no time</name></wpt>"
			+ "<trk><trkseg><trkpt lat=\"47.0\" lon=\"11.0\"><ele>500</ele><time>2024-05-01T09:00:00Z</time></trkpt>"
			+ "<trkpt lat=\"47.01\" lon=\"11.01\"><time>2024-05-01T09:10:00Z</time></trkpt></trkseg>"
			+ "<trkseg><trkpt lat=\"47.02\" lon=\"11.02\"><ele>600.5</ele></trkpt></trkseg></trk></gpx>"));
		assertEquals(3, t.getPointCount());
		// A time with the Z suffix is read as UTC, in milliseconds.
		assertEquals(1714554000000L, t.getTrackPoint(0).getTime());
		// A trkpt without ele gets altitude 0.
		assertEquals(0, t.getTrackPoint(1).getAltitude(), 0);
		assertEquals(600.5, t.getTrackPoint(2).getAltitude(), 0);
		// The waypoint without a time isn't kept; the other's name and desc are joined with " - ".
		assertEquals(1, t.getSegmentPointCount());
		assertEquals("Gipfel - Summit", t.getSegmentPoint(0).text);
	}

	@Test
	public void badGpxEndsTheLoad() throws Exception {
		// Each case holds the rest of a trkpt and the expected start of the error message.
		String[][] cases = {{"lat=\"95\" lon=\"11\"/>", "Invalid location"}, {"lat=\"x\" lon=\"11\"/>", "Unable to parse longitude"},
			{"lat=\"47\" lon=\"11\"><time>noon</time></trkpt>", "Unable to parse time"}};
		for (String[] c : cases) {
			String f = file("bad.gpx", "<gpx><trk><trkseg><trkpt " + c[0] + "</trkseg></trk></gpx>");
			assertTrue(assertThrows(Exception.class, () -> new Track(f)).getMessage().startsWith(c[1]));
		}
	}

	@Test
	public void loadsBinaryTrack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header of a type byte and a point count, then per point latitude and longitude as
		// doubles, altitude as a float and time as a long.
		out.writeByte(2);
		out.writeInt(3);   // the third point is missing: it fails and is skipped
		for (int i = 0; i < 2; i++) {
			out.writeDouble(47 + i);
			out.writeDouble(11);
			out.writeFloat(500);
			out.writeLong(1000 + i);
		}
		byte[] data = bytes.toByteArray();
		Track t = new Track(false, 1, new ByteArrayInputStream(data), false);
		assertEquals(2, t.getPointCount());
		assertEquals(48, t.getTrackPoint(1).latitude, 0);
		// Stored times are scaled by 1000, so 1001 is read as 1001000.
		assertEquals(1001000, t.getTrackPoint(1).getTime());
		// An unknown type byte makes the load throw with code 0085.
		data[0] = 5;
		assertEquals("0085 Track::checkType(5) Invalid Type!",
			assertThrows(TrackException.class, () -> new Track(false, 1, new ByteArrayInputStream(data), false)).getMessage());
	}

	@Test
	public void savedTrackReadsBack() throws Exception {
		Track t = new Track(file("tour.trk", TRK));
		t.addPoint(tp("(47.01,11.01,650.0,8500)"));
		// Saving renames the file after the summary and removes the old name.
		t.save(4);
		// 1.35 km, 150 m ascent, 7500 s
		assertEquals(dir + "/tour#1km35#150m#2h5.trk", t.getUrl());
		assertFalse(new File(dir, "tour.trk").exists());
		Track r = new Track(t.getUrl());
		assertEquals(4, r.getPointCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(t.getTrackPoint(i).toLine(4), r.getTrackPoint(i).toLine(4));
		}
		assertEquals(t.getSegmentPoint(0).toLine(4), r.getSegmentPoint(0).toLine(4));
		assertEquals(t.getStartPoint().toLine(2), r.getStartPoint().toLine(2));
		assertEquals("(47.01,11.01)", r.getEndPoint().toLine(2));
		// The summary keeps the document name relative to the track's directory.
		assertEquals("tour.html", r.getSummary().get("doc"));
	}

	@Test
	public void emptyTrackDeletesItsFileAndGpxIsNotSaved() throws Exception {
		String f = file("e.trk", "");
		// Saving an empty track deletes its file, while saving a .gpx track throws.
		new Track(false, f).save(4);
		assertFalse(new File(f).exists());
		assertThrows(Exception.class, () -> new Track(false, dir + "/x.gpx").save(4));
	}

	@Test
	public void savesInBackgroundAndAppendsOnAutoSave() throws Exception {
		// A recording track whose file is written in the background as points arrive; waiting
		// after each point lets each save finish.
		Track t = recording("rec.trk", "2");
		String f = t.getUrl();
		for (int i = 0; i < 4; i++) {
			t.addPoint(tp("(47.0" + i + ",11.0,500.0," + i + ")"));
			waitForBackground();
		}
		assertEquals(4, new Track(f).getPointCount());
		// Repeated saves must not repeat the [track] header.
		assertEquals(1, FileUtils.readLines(f, -1).stream().filter(l -> l.equals("[track]")).count());
		// With 100 points per automatic save, scheduleSave() writes the new points, which are
		// added to the file.
		pref("auto save points", "100");
		for (int i = 5; i < 7; i++) {
			t.addPoint(tp("(47.0" + i + ",11.0,500.0," + i + ")"));
			t.scheduleSave();
			waitForBackground();
		}
		// The four earlier points plus these two make six.
		assertEquals(6, new Track(f).getPointCount());
	}
}
