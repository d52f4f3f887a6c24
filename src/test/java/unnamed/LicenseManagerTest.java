package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import java.io.*;
import licenseserver.LicenseServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	LicenseServer server;
	LicenseManager manager;
	long now = System.currentTimeMillis();

	@Before public void setUp() throws IOException {
		AppConfig.setFolder(folder.getRoot().getPath());
		AppContext.current = Robolectric.buildActivity(AppContext.class).get();
		server = new LicenseServer(0);
		Preferences.getInstance().setValue("license server", server.getUrl());
		LicenseManager.clearInstance();
		manager = LicenseManager.getInstance();
		manager.refreshAll();
	}

	@After public void tearDown() {
		server.stop();
	}

	static final byte[] OTHER_DEVICE = new byte[20];

	/** A licence blob; the tests make none that is valid (this app's format for this device). */
	static byte[] blob(int format, byte[] device, int kind, long start, long end) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(format);
		out.write(new byte[10]);
		out.writeUTF("");
		out.write(new byte[20]);
		out.write(kind);
		out.write(new byte[19]);
		out.write(device);
		out.write(new byte[4 + 20]);
		out.writeLong(start);
		out.writeLong(end);
		out.write(new byte[]{1, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 4});
		out.writeUTF("#0139");
		byte[] data = bytes.toByteArray();
		return LicenseRequest.cipherBytes(true, data, 0, data.length, null);
	}

	/** Puts a licence into the store as a record, behind the check that refuses it. */
	static byte[] store(int kind, long start, long end) throws IOException {
		byte[] record = new LicenseRecord(new LicenseBlob(blob(LicenseBlob.FORMAT, OTHER_DEVICE, kind, start, end))).toBytes();
		LicenseDatabase database = LicenseDatabase.open("A0001", true);
		database.append(record, 0, record.length);
		database.close();
		return record;
	}

	static void waitForBackground() throws Exception {
		BackgroundExecutor.executor.submit(() -> { }).get();
	}

	static boolean logged(String text) {
		return ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test public void importRefusesLicenceOfOtherDeviceOrFormat() throws Exception {
		try (PrintStream out = new PrintStream(new File(folder.getRoot(), "apemap.lic"))) {
			out.println(Messages.toText(blob(LicenseBlob.FORMAT, OTHER_DEVICE, 1, 0, 0)));
		}
		manager.requestLicenseImport();
		assertTrue(logged("Keine gültige Lizenz!"));
		assertFalse(LicenseDatabase.open("A0001").query(null, null, false).hasNext());
		assertNull(manager.readLicenseString(blob(LicenseBlob.FORMAT - 1, DeviceInfo.getDeviceId(), 1, 0, 0)));
	}

	@Test public void checksLicencesInStoreWithTimeWindowAndStatusCache() throws Exception {
		try {
			manager.requireLicenses();
			fail();
		} catch (Exception e) {
			assertEquals("0148 Keine Lizenzen vorhanden!", e.getMessage());
		}
		store(1, now - 3600000, now + 3600000);
		store(2, now - 3600000, now - 1000);
		store(2, now + 1000, now + 3600000);
		assertTrue(manager.hasDefaultLicense());
		assertFalse(manager.hasPremiumLicense());
		assertFalse(manager.hasExtraLicense());
		assertEquals(1, LicenseKinds.EXTRA.status);
		assertTrue(logged("License Time check failed!"));
		store(3, 0, 0);
		assertFalse(manager.hasExtraLicense());
		LicenseCache cache = manager.getCachedLicense(LicenseKinds.DEFAULT.content);
		assertTrue(cache.matches(LicenseKinds.DEFAULT.content));
		assertNull(manager.getCachedLicense(LicenseKinds.PREMIUM.content));
		manager.refreshAll();
		assertEquals(0, LicenseKinds.EXTRA.status);
		assertFalse(cache.matches(LicenseKinds.DEFAULT.content));
		assertTrue(manager.hasExtraLicense());
		assertEquals(2, LicenseKinds.EXTRA.status);
		manager.requireLicenses();
	}

	@Test public void recordsReadBackFromTheStoreFile() throws Exception {
		byte[] record = store(1, 5, 6);
		assertArrayEquals(record, new LicenseRecord(record.clone()).toBytes());
		assertArrayEquals(record, Messages.toBytes(Messages.toText(record)));
		RecordIndex.reset();
		LicenseDatabase database = LicenseDatabase.open("A0001");
		LicenseRecord read = new LicenseRecord(database.getRecord(1));
		assertEquals(6, read.endTime);
		assertEquals("[1, 2, 3, 4]", read.box.toString());
		database.replace(1, new byte[3], 0, 3);
		database.close();
		RecordIndex.reset();
		assertEquals(3, LicenseDatabase.open("A0001").getRecord(1).length);
	}

	@Test public void requestsLicenceFromServerAndHandlesRefusal() throws Exception {
		manager.requestLicense(LicenseKinds.PREMIUM);
		waitForBackground();
		assertEquals(1, server.requests);
		assertTrue(logged("Abgebrochen!"));
		assertTrue(LicenseMessages.readMessages().contains("0136 Keine Lizenz gefunden!"));
		shadowOf((ConnectivityManager) AppContext.current.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try {
			new LicenseFetcher().sendRequest();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Bitte prüfe deine Internetverbindung"));
		}
	}

	@Test public void preinstalledMagicDisabledByServerIsNotAskedAgain() throws Exception {
		manager.requestLicensesPreinstalled("m1");
		waitForBackground();
		assertEquals(3, server.requests);
		assertEquals("true", Preferences.getInstance().getValue("magic_m1"));
		manager.requestLicensesPreinstalled("m1");
		waitForBackground();
		assertEquals(3, server.requests);
	}

	@Test public void releaseFailureClearsKey() throws Exception {
		LicenseDatabase.open("A0001", true).close();
		Preferences.getInstance().setValue("k", "true");
		new LicenseReleaseListener().onReleaseFailed("k");
		waitForBackground();
		assertEquals("false", Preferences.getInstance().getValue("k"));
	}

	@Test public void messagesNewestFirst() {
		assertEquals("Keine Nachrichten vorhanden.", LicenseMessages.readMessages());
		LicenseMessages.storeMessage("one");
		LicenseMessages.storeMessage("two");
		String messages = LicenseMessages.readMessages();
		assertTrue(messages.startsWith("MESSGAE("));
		assertTrue(messages.indexOf(") - two") < messages.indexOf(") - one"));
	}

	@Test public void errorTexts() {
		assertTrue(LicenseManager.localizeText("#0137").startsWith("0137 Lizenzen Freigabe fehlgeschlagen."));
		assertEquals("#0140", LicenseManager.localizeText("#0140"));
	}
}
