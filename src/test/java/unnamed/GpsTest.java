/*
 * Drives the NMEA receiver from a temporary file of GGA sentences and checks the parsed fixes,
 * readiness and open failures. It then starts the whole app with a preferences file that names
 * that file as the GPS source, so the auto track and the GPS screen can be checked. Each test
 * writes its sentences through sentence(), which appends a matching checksum, and points an
 * NmeaFileSource at them. It then opens the receiver and polls isActive() until the reader has
 * finished the file, and only then asserts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The receiver over a file of NMEA sentences, the GPS screen and the recording of its fixes. */
@RunWith(AppTestRunner.class)
public class GpsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Appends a checksum that is the XOR of every character of the body, without the leading $ or
     * the *. It is printed as two upper-case hex digits after *, so each generated line carries a
     * checksum that matches its body.
     */
    static String sentence(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X", body, sum);
    }

    /** A sentence without a fix, as after a cold start, then two fixes 18.5 m apart, a line that is no sentence and one with a bad checksum between. */
    String writeSentences() throws IOException {
        File file = tmp.newFile("track.nmea");
        try (FileWriter out = new FileWriter(file)) {
            out.write(sentence("GPGGA,115959,,,,,0,00,,,M,,M,,") + "\r\n");
            out.write(sentence("GPGGA,120000,4716.000,N,01124.000,W,1,07,1.2,612.5,M,47.0,M,,") + "\r\n");
            // Both lines must be rejected: the first has no sentence frame, and the second repeats
            // a valid fix but with a checksum of 00 that doesn't match. Were either accepted, the
            // fix count asserted below would be above 3.
            out.write("no sentence\r\n$GPGGA,120000,4716.000,N,01124.000,W,1,07,1.2,612.5,M,47.0,M,,*00\r\n");
            out.write(sentence("GPGGA,120001,4716.010,N,01124.000,W,1,09,0.8,640.0,M,47.0,M,,") + "\r\n");
        }
        return file.getPath();
    }

    /**
     * Polls every 50 ms for at most 100 rounds, about 5 s, until the receiver is no longer active.
     * It then fails if it is still active, so no assertion runs against a half-read file.
     */
    static void waitUntilRead(NmeaGps gps) throws InterruptedException {
        for (int i = 0; i < 100 && gps.isActive(); i++) {
            Thread.sleep(50);
        }
        assertFalse(gps.isActive());
    }

    @Test
    public void receiverReportsTheLatestFix() throws Exception {
        int[] fixes = new int[1];
        NmeaGps gps = new NmeaGps(() -> fixes[0]++);
        gps.setDataSource(new NmeaFileSource(writeSentences()));
        assertFalse(gps.isReady());
        assertSame(gps, gps.open());
        waitUntilRead(gps);
        // The callback runs once per accepted sentence, including the one without a fix. The line
        // that is no sentence and the one with the bad checksum don't count.
        assertEquals(3, fixes[0]);
        assertTrue(gps.isReady());
        assertTrue(gps.hasFix());
        // The last fix wins: 4716.010 is 47 degrees plus 16.010 minutes, giving 47 + 16.01/60, and
        // W makes the longitude negative.
        assertEquals(47 + 16.01 / 60, gps.getPosition().latitude, 1e-9);
        assertEquals(-(11 + 24.0 / 60), gps.getPosition().longitude, 1e-9);
        assertEquals(640.0f, gps.getPosition().getAltitude(), 0);
        assertEquals(9, gps.getSatelliteCount());
        // Expected 4.0 for the last sentence, which carries 0.8 in its HDOP field.
        assertEquals(4.0f, gps.getAccuracy(), 1e-6);
    }

    @Test
    public void sentenceWithoutFixKeepsNoPosition() throws Exception {
        File file = tmp.newFile("nofix.nmea");
        try (FileWriter out = new FileWriter(file)) {
            out.write(sentence("GPGGA,120000,,,,,0,00,,,M,,M,,") + "\n");
        }
        NmeaGps gps = new NmeaGps(() -> { });
        gps.setDataSource(new NmeaFileSource(file.getPath()));
        gps.open();
        waitUntilRead(gps);
        assertTrue(gps.isReady());
        assertFalse(gps.hasFix());
        // Fix quality 0 still makes the receiver ready, but it leaves no position at all rather
        // than a zero one.
        assertNull(gps.getPosition());
    }

    @Test
    public void sourceThatIsNotOpenFails() {
        NmeaGps gps = new NmeaGps(() -> { });
        try {
            // With no data source set, open() must throw an IOException instead of starting to
            // read.
            gps.open();
            fail("opened without a source");
        } catch (IOException expected) {
        }
        gps.setDataSource(new NmeaFileSource(new File(tmp.getRoot(), "missing.nmea").getPath()));
        // A source file that doesn't exist fails at open(), and the receiver stays inactive.
        assertThrows(IOException.class, gps::open);
        assertFalse(gps.isActive());
    }

    @Test
    public void startedAppShowsAndRecordsTheFixes() throws Exception {
        File preferences = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preferences.txt");
        try (FileWriter out = new FileWriter(preferences)) {
            // The file must exist before start(), because the app picks up its GPS source from the
            // "gps source" key while starting.
            out.write("gps source=" + writeSentences() + "\n");
        }
        MainActivity app = MainActivityTest.start();
        waitUntilRead(app.gps);
        // Only the two sentences with a fix become track points; the sentence without a fix adds
        // none.
        assertEquals(2, app.autoTrack.getPointCount());
        assertEquals(640.0f, app.autoTrack.getTrackPoint(1).getAltitude(), 0);

        MainActivityTest.find(app, "GPS").performClick();
        assertSame(app.gpsScreen, Ui.getDisplay().getCurrent());
        // Each row is one text view holding a label and its value on two lines. The text must
        // match exactly, including the German labels and the m suffix.
        for (String row : new String[]{"Breite\n" + (47 + 16.01 / 60), "L\u00e4nge\n" + -(11 + 24.0 / 60), "H\u00f6he\n640.0m", "Sat.\n9", "Pr\u00e4zision\n4.0m"}) {
            assertNotNull(row, MainActivityTest.find(app, row));
        }
        MainActivityTest.find(app, "Back").performClick();
        assertSame(app.layerManager, Ui.getDisplay().getCurrent());
        // Removed so that this GPS source setting doesn't outlive the test.
        preferences.delete();
    }
}
