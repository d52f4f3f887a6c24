/*
 * Tests the licence manager against a LicenseServer started in start(); the server's URL is
 * written into the "license server" preference before each test. blob() builds enciphered licence
 * blobs that fail validation through a foreign device id or format, and store() writes them
 * straight into the "A0001" database. The tests check validation, time windows, the per-kind
 * status cache, server requests, confirmation dialogs and stored messages. Background work is
 * awaited with waitForBackground() and UI work through the main looper, so assertions see finished
 * requests and dialogs already on screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import java.io.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import licenseserver.LicenseServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class LicenseManagerTest {
	/**
	 * A test that calls start() a second time reuses this server, so only one runs per test;
	 * tearDown stops it.
	 */
	LicenseServer server;
	MainActivity app;
	LicenseManager manager;
	/**
	 * Taken once per test instance, so every window in store() is measured from the same instant.
	 */
	long now = System.currentTimeMillis();

	/** Starts the app with its licence server setting pointing at a running stand-in. */
	@Before public void start() throws IOException {
		if (server == null) {
			server = new LicenseServer(0);
		}
		// Dropped before the app starts, so that getInstance() below returns a manager created
		// during this run.
		LicenseManager.clearInstance();
		app = MainActivityTest.start();
		// Set after the app has started, so it only affects requests made later in the test.
		Preferences.getInstance().setValue("license server", server.getUrl());
		manager = LicenseManager.getInstance();
	}

	@After public void tearDown() {
		server.stop();
	}

	/**
	 * A device id that is not this device's, used for licences the check must refuse.
	 */
	static final byte[] OTHER_DEVICE = new byte[20];

	/** A licence blob; the tests make none that is valid (this app's format for this device). */
	static byte[] blob(int format, byte[] device, int kind, long start, long end) throws IOException {
		// The fields are written in a fixed order and the result is passed through
		// LicenseRequest.cipherBytes. Tests vary only the format, device, kind and the start and
		// end times.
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
		// Opening with true lets the store be created when absent. It is closed right away so the
		// manager opens it fresh.
		LicenseDatabase database = LicenseDatabase.open("A0001", true);
		database.append(record, 0, record.length);
		database.close();
		return record;
	}

	static void waitForBackground() throws Exception {
		// Submits an empty task and blocks until it has run. This relies on the executor running
		// tasks in order, so that everything queued earlier has finished.
		BackgroundExecutor.executor.submit(() -> { }).get();
	}

	void press(String label) {
		MainActivityTest.find(app, label).performClick();
		// Runs posted UI work so that a dialog opened by the click is on screen for the next find.
		ShadowLooper.idleMainLooper();
	}

	boolean shown(String text) {
		return MainActivityTest.find(app, text) != null;
	}

	static boolean logged(String text) {
		// Looks for the substring in every captured log message under the app's logger tag.
		return ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test public void startImportRefusesLicenceOfOtherDeviceOrFormat() throws Exception {
		try (PrintStream out = new PrintStream(new File(app.getFilesDir(), "apemap.lic"))) {
			// A licence file for another device; the restart below imports it, must log the
			// refusal and must leave the store empty.
			out.println(Messages.toText(blob(LicenseBlob.FORMAT, OTHER_DEVICE, 1, 0, 0)));
		}
		start();
		assertTrue(logged("Keine gültige Lizenz!"));
		assertFalse(LicenseDatabase.open("A0001").query(null, null, false).hasNext());
		// A blob for this device but in an older format is refused as well and yields null.
		assertNull(manager.readLicenseString(blob(LicenseBlob.FORMAT - 1, DeviceInfo.getDeviceId(), 1, 0, 0)));
	}

	@Test public void checksLicencesInStoreWithTimeWindowAndStatusCache() throws Exception {
		// With the store file deleted there are no licences, so requireLicenses() throws with code
		// 0148.
		new File(app.getFilesDir(), "A0001").delete();
		try {
			manager.requireLicenses();
			fail();
		} catch (Exception e) {
			assertEquals("0148 Keine Lizenzen vorhanden!", e.getMessage());
		}
		// Three windows: one around now, one that ended a second ago and one that starts in a
		// second. The last two can't pass the time check.
		store(1, now - 3600000, now + 3600000);
		store(2, now - 3600000, now - 1000);
		store(2, now + 1000, now + 3600000);
		assertTrue(manager.hasDefaultLicense());
		assertFalse(manager.hasPremiumLicense());
		assertFalse(manager.hasExtraLicense());
		// The outcome is cached in the kind's status field; 1 here follows a failed check.
		assertEquals(1, LicenseKinds.EXTRA.status);
		assertTrue(logged("License Time check failed!"));
		store(3, 0, 0);
		// Still false although a record was just added, because the cached status 1 is returned
		// without reading the store again.
		assertFalse(manager.hasExtraLicense());
		LicenseCache cache = manager.getCachedLicense(LicenseKinds.DEFAULT.content);
		assertTrue(cache.matches(LicenseKinds.DEFAULT.content));
		assertNull(manager.getCachedLicense(LicenseKinds.PREMIUM.content));
		// refreshAll() sets the statuses back to 0 and invalidates the cached licence. The next
		// query therefore reads the store and finds the new record, and status becomes 2.
		manager.refreshAll();
		assertEquals(0, LicenseKinds.EXTRA.status);
		assertFalse(cache.matches(LicenseKinds.DEFAULT.content));
		assertTrue(manager.hasExtraLicense());
		assertEquals(2, LicenseKinds.EXTRA.status);
		manager.requireLicenses();
	}

	@Test public void recordsReadBackFromTheStoreFile() throws Exception {
		byte[] record = store(1, 5, 6);
		// The record's byte form and its text form both round-trip unchanged.
		assertArrayEquals(record, new LicenseRecord(record.clone()).toBytes());
		assertArrayEquals(record, Messages.toBytes(Messages.toText(record)));
		// Reset before reopening, so that the record has to be read back from the file.
		RecordIndex.reset();
		LicenseDatabase database = LicenseDatabase.open("A0001");
		LicenseRecord read = new LicenseRecord(database.getRecord(1));
		assertEquals(6, read.endTime);
		assertEquals("[1, 2, 3, 4]", read.box.toString());
		// A shorter 3-byte replacement for record 1 must survive closing and reopening.
		database.replace(1, new byte[3], 0, 3);
		database.close();
		RecordIndex.reset();
		assertEquals(3, LicenseDatabase.open("A0001").getRecord(1).length);
	}

	@Test public void requestsLicenceFromServerAndHandlesRefusal() throws Exception {
		// The server answers with a refusal: the manager logs Abgebrochen, stores message 0136 and
		// shows it.
		manager.requestLicense(LicenseKinds.PREMIUM);
		waitForBackground();
		assertEquals(1, server.requests);
		assertTrue(logged("Abgebrochen!"));
		assertTrue(LicenseMessages.readMessages().contains("0136 Keine Lizenz gefunden!"));
		assertTrue(shown("0136 Keine Lizenz gefunden!"));
		manager.askConfirm("Lizenz anfordern?", LicenseKinds.EXTRA);
		// Nein sends nothing; only the dialog answered with Ja raises the request count to 2.
		press("Nein");
		manager.askConfirm("Lizenz anfordern?", LicenseKinds.EXTRA);
		press("Ja");
		waitForBackground();
		assertEquals(2, server.requests);
		// With no active network, sendRequest() fails with the connection message.
		shadowOf((ConnectivityManager) AppContext.current.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try {
			new LicenseFetcher().sendRequest();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Bitte prüfe deine Internetverbindung"));
		}
	}

	@Test public void preinstalledMagicDisabledByServerIsNotAskedAgain() throws Exception {
		CountDownLatch answers = new CountDownLatch(1); // the three requests go before any answer
		// Occupies the executor so the requests queue up behind this task. The await gives up
		// after 10 s if countDown() is never reached.
		BackgroundExecutor.executor.submit(() -> answers.await(10, TimeUnit.SECONDS));
		manager.requestLicensesPreinstalled("m1");
		answers.countDown();
		waitForBackground();
		assertEquals(3, server.requests);
		// After the answers, magic_m1 is true and the second call sends nothing, so the count
		// stays at 3.
		assertEquals("true", Preferences.getInstance().getValue("magic_m1"));
		manager.requestLicensesPreinstalled("m1");
		waitForBackground();
		assertEquals(3, server.requests);
	}

	@Test public void releaseFailureClearsKey() throws Exception {
		// Creates an empty store for the failure handler to clear.
		LicenseDatabase.open("A0001", true).close();
		Preferences.getInstance().setValue("k", "true");
		// A failed release sets the named preference to false and shows that the licences were
		// deleted.
		new LicenseReleaseListener().onReleaseFailed("k");
		waitForBackground();
		assertEquals("false", Preferences.getInstance().getValue("k"));
		assertTrue(shown("Lizenzen wurden gelöscht."));
	}

	@Test public void licenceDialogRequestsGroupAndGoesBack() throws Exception {
		// Runs the dialog once with a group name and once with an empty one. The count stays at 1
		// after both, so the empty group sends no request.
		for (String group : new String[]{"g1", ""}) {
			press("Lizenzen");
			FormScreen form = (FormScreen) Ui.getDisplay().getCurrent();
			((EditText) ((ViewGroup) ((LicenseDialogListener) form.handler).input.view).getChildAt(1)).setText(group);
			press("Weiter");
			waitForBackground();
			// Lets delayed UI work run for up to 10 s of looper time, so the screen can return to
			// the layer manager.
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			assertSame(app.layerManager, Ui.getDisplay().getCurrent());
			assertEquals(1, server.requests);
		}
		press("Lizenzen");
		// Zurück closes the dialog without sending a request.
		press("Zurück");
		assertSame(app.layerManager, Ui.getDisplay().getCurrent());
	}

	@Test public void messagesNewestFirst() {
		assertEquals("Keine Nachrichten vorhanden.", LicenseMessages.readMessages());
		LicenseMessages.storeMessage("one");
		LicenseMessages.storeMessage(LicenseManager.localizeText("#0139"));
		String messages = LicenseMessages.readMessages();
		// The text opens with the MESSGAE( header, and the newest message, stored second, must
		// come before the older one.
		assertTrue(messages.startsWith("MESSGAE("));
		int newest = messages.indexOf(") - 0139 Lizenz erfolgreich freigegeben.<br>\nSie können die Lizenz nun von einem anderen Telefon anfordern!<br>\n");
		assertTrue(newest > 0 && newest < messages.indexOf(") - one"));
	}

	@Test public void errorTexts() {
		assertTrue(LicenseManager.localizeText("#0137").startsWith("0137 Lizenzen Freigabe fehlgeschlagen."));
		// A code without a known text comes back unchanged.
		assertEquals("#0140", LicenseManager.localizeText("#0140"));
	}
}
