/*
 * Lazily created singleton that stores, finds and requests licenses. Licenses live as encrypted
 * LicenseRecord entries in the "A0001" database: readLicenseString adds or replaces them, and
 * findLicense/findLicenses look them up by content-id prefix with two small caches. hasLicense
 * keeps a per-target status, and refreshAll runs before each request or import. Dialogs, fetchers
 * and import tasks created here call back into this class.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;


public class LicenseManager implements LicenseKinds {
	public static LicenseManager instance;

	
	/**
	 * These are all the targets refreshAll walks; a target left out of this list is never
	 * refreshed.
	 */
	private static final LicenseTarget[] licenseKeys = new LicenseTarget[]{
		LicenseKinds.DEFAULT,
		LicenseKinds.PREMIUM,
		LicenseKinds.EXTRA,
		LicenseKinds.PLUS,
		LicenseKinds.PRO,
		LicenseKinds.MAP,
		LicenseKinds.ROUTE,
		LicenseKinds.SEARCH,
	};

	public void refreshAll() {
		for (int i =0;i< licenseKeys.length;i++) {
			licenseKeys[i].refresh();
		} 
		Inventory.reset();
	}

	private static ReleaseCallback releaseListener = new LicenseReleaseListener();
	
	public static void clearInstance(){
		instance = null;
	}

	/**
	 * If construction throws, the error is logged and null is returned, and the next call tries
	 * again.
	 */
	public static LicenseManager getInstance() {
		if (instance == null) {
			try {
				instance = new LicenseManager();
			} catch (Exception e) {
				Logger.error("0130 Erzeugen des LicenseManager fehlgeschlagen!" + e);
			}
		}
		return instance;
	}
	/**
	 * Clears the single-entry lookup cache and refreshes every target, then requires the database
	 * to open. An open failure surfaces as the unchecked "0148" exception.
	 */
	public void requireLicenses(){
		lastMatch = null;
		refreshAll();
		try {
			LicenseDatabase.open("A0001");
		} catch (Exception e) {
			throw sneakyThrow(new Exception("0148 Keine Lizenzen vorhanden!"));
		}
		RecordIndex.reset();
	}
	public static void prepare() {
	}

	/**
	 * Returns null for an invalid blob and otherwise returns the localized text of the blob.
	 * Import callers treat null as failure. A blob without a content id is not stored, but its
	 * text is still returned.
	 */
	public String readLicenseString(byte[] data) throws IOException {
		String message = null;
				refreshAll();
				LicenseDatabase database = null;
				String text;
					try {
						database = LicenseDatabase.open("A0001",true);
						LicenseBlob blob = new LicenseBlob(data);
						if (!blob.isValid()) {
	 						return message;
						}
						if (blob.hasContentId()) {
							byte[] blobbie = null;
							LicenseRecord record = new LicenseRecord(blob);
							blobbie = record.toBytes();
							// Timestamp 0 skips the time check, so an expired stored copy is still
							// found and replaced in place rather than duplicated.
							LicenseEntry[] licences = filterLicenses(database,blob.contentId ,record,0);
							if (null != licences && licences.length != 0){
								 database.replace(((LicenseRecord)licences[0]).index,blobbie,0,blobbie.length);
							}else
								database.append(blobbie,0,blobbie.length);
						}
						text = blob.text;
				} catch (Exception e) {
					e.printStackTrace();
					throw sneakyThrow(e);
				} finally {
					// The database is closed on every path, including the early return for an
					// invalid blob.
					if ((null != database))
						database.close();
				}
				AppConfig.setChanged(false);
				return localizeText(text);
	}

	public void askConfirm(String text, final LicenseTarget target) {
		Dialogs.showConfirmAlert("Frage", text, new ConfirmListener(this,target));
	}

	public void requestLicense(final LicenseTarget target) {
 			refreshAll();
		if (!hasLicense(target)) {
			LicenseService.getInstance().check(this, new LicenseRequestItem[] {target} );
		}
	}

	public void requestLicenseForContent(String groupId) {
			refreshAll();
			LicenseFetcher fetcher = new LicenseFetcher();
			fetcher.requestLicenseByGroup(groupId);
}
	
	/**
	 * A magic whose "magic_<magic>" preference is "true" is skipped. PreinstallLicenseRequest sets
	 * that value when the server reports the magic disabled.
	 */
	public void requestLicensePreinstalled(String magic,LicenseTarget target) {
		try {
			refreshAll();
			if (!hasLicense(target)) {
				String disabledMagic = Preferences.getInstance().getValue("magic_" +magic);
				if (null == disabledMagic || !disabledMagic.equals("true")) {
					LicenseFetcher fetcher = new PreinstallLicenseRequest(this, magic);
					fetcher.magic = magic;
					fetcher.requestLicenseById(Messages.toText(target.content));
				}
			}
		} catch (Exception e) {
			Logger.error("requestLicenseForContentPreinstalled " + e);
		}
	}

	public void requestLicensesPreinstalled(String magic) {
		requestLicensePreinstalled(magic, LicenseKinds.DEFAULT);
		requestLicensePreinstalled(magic, LicenseKinds.PREMIUM);
		requestLicensePreinstalled(magic, LicenseKinds.EXTRA);
	}
	
	private LicenseCache cachedLicenseData = null;

	/**
	 * All callers share one LicenseCache, which is reloaded whenever the requested content differs
	 * from what it last held.
	 */
	public LicenseCache getCachedLicense(byte[] licenseContent) {
		if (cachedLicenseData == null) {
			cachedLicenseData = new LicenseCache();
		}
		return refreshLicenseData(cachedLicenseData, licenseContent);
	}
	
		/**
		 * Returns null when no license matches the content or when any step throws. A null content
		 * loads the key from DeviceInfo instead of a license signature.
		 */
		public LicenseCache refreshLicenseData(LicenseCache cache, byte[] licenseContent) {
			if (cache == null) return null;
			try {
				if (!cache.matches(licenseContent)) {
					byte[] licensekey;
					if (licenseContent != null) {
						LicenseEntry license = findLicense(licenseContent);
						if (license == null) return null;
						licensekey = Crypto.derive(license.getSignature());
					} else {
						licensekey = DeviceInfo.lookup(null, 0).data;
					}
					cache.load(licensekey, 0);
					// The key is stored only after a successful load, so a failed load is retried
					// on the next call.
					cache.key = licenseContent;
				}
			} catch (Exception ex) {
				return null;
			}
			return cache;
		}

	private LicenseEntry[] licenses = null;

	@Override
	public LicenseEntry[] findLicenses(byte[] info) {
		// The cached array is reused only when its first entry's content id starts with all bytes
		// of info. A null info always queries the database.
		if (licenses != null && licenses.length > 0 && info  != null && Messages.matchesPrefix(info, licenses[0].getContentId(), info.length))
			return licenses;
		
		LicenseDatabase database = null;
			try {
				database = LicenseDatabase.open("A0001", true);
				// The current time is passed, so records outside their validity window are left
				// out here.
				LicenseEntry[] result = filterLicenses(database,info,null,System.currentTimeMillis());
				// An empty result returns null and leaves the previous cache in place.
				if (result == null || result.length == 0) return null;
				licenses = result;
				return result;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw sneakyThrow(ex);
			} finally {
				if ((null != database))
					database.close();
			}
	}
	private LicenseEntry lastMatch = null;

	public LicenseEntry findLicense(byte[] info) {
		LicenseEntry result;
		// This single-entry cache is checked before the array cache; requireLicenses clears it.
		if (lastMatch != null && Messages.matchesPrefix(info, lastMatch.getContentId(), info.length)) {
			result = lastMatch;
		} else {
			LicenseEntry[] licenses = findLicenses(info);
			if (null == licenses || licenses.length == 0) {
				result = null;
			} else {
				lastMatch = licenses[0];
				result = licenses[0];
			}
		}
		return result;
	}

	/**
	 * Returns the records whose content id starts with info, that pass the time check and that
	 * match filter, where a null info or filter skips that test. A record counts as valid only
	 * strictly between startTime and endTime. For example, start 1000 and end 2000 pass at 1500
	 * but fail at 2000. An endTime of 0 or a timestamp of 0 disables the time check. Any error is
	 * logged and gives null, and no match gives an empty array.
	 */
	private static LicenseEntry[] filterLicenses(LicenseDatabase database,byte[] info,LicenseEntry filter, long timestamp) {
	try {
		RecordCursor cursor = database.query(null, null, false);
		Vector vector = new Vector();
		while (cursor.hasNext()) {
			int i = cursor.next();
			LicenseRecord record = new LicenseRecord(database.getRecord(i));
			// The database index is kept so that readLicenseString can replace this exact record.
			record.index = i; 
			if (info != null && !Messages.matches(info, 0,record.contentId,0, info.length)) continue;
			if (timestamp != 0 && record.endTime != 0 && ( 
					record.startTime >= timestamp  || timestamp >= record.endTime ) ) {
				Logger.error("License Time check failed! start:" + record.startTime + " current:"+ timestamp + " end:" + record.endTime+ " contentId: "+ Messages.toText(record.contentId));
				continue;
			}
			if (filter != null && !LicenseMatcher.matches(filter, record)) continue;
			vector.addElement(record);
		}
		LicenseEntry[] result = new LicenseEntry[vector.size()];
		for (int j = 0; j < result.length; j++) {
			result[j] = (LicenseEntry)vector.elementAt(j);
		}
		return result;
	} catch (Exception e) {
		Logger.error("0131" + e);
	}
	return null;
	}

	public static String localizeText(String text) {
		LicenseErrorMessages errorMessages = new LicenseErrorMessages();
		return errorMessages.translate(text);
	}

	public void requestLicenseImport() {
		try {
			refreshAll();
			if (!hasDefaultLicense()) {
				// The import runs synchronously and only when no default license is present yet;
				// all exceptions are discarded.
				String filename = AppConfig.getInstance().getPath("app") + "apemap.lic";
				if (FileUtils.fileExists(filename)) {
					LicenseImportTask task = new LicenseImportTask(this, filename, 1, this);
					task.run();
				}
			}
		} catch (Exception ex) {
		}
	}

	// status: 0 = not checked yet, 1 = no license, 2 = licensed
	public boolean hasLicense(LicenseTarget request) {
		try {
			// A stored status is returned without a database lookup. If the lookup throws, the
			// method returns false and stores no status, so the next call tries again.
			if (request.status != 0)
				return request.status == 2;
			LicenseEntry entry = findLicense(request.content);
			request.status = (entry == null) ? 1 : 2;
			return entry != null;
		} catch (Exception e) {
			Logger.logError("hasLicenseForContent: " + Messages.toText(request.content),e);
			return false;
		}
	}

	@Override
	public boolean hasDefaultLicense() {
		return hasLicense(LicenseKinds.DEFAULT);
	}
	public  boolean hasPremiumLicense() {
		return hasLicense(LicenseKinds.PREMIUM);
	}
	public boolean hasExtraLicense() {
			return hasLicense(LicenseKinds.EXTRA);
	}
	public void showLicenseDialog() {
		TextInput textbox = new TextInput("Lizenzeingabe ", "", 16, 12290);
		// The listener is created before the form is shown so that it saves the screen to return
		// to.
		LicenseDialogListener dialoglistener = new LicenseDialogListener(this,textbox);
		FormItem[] items = new FormItem[]{ textbox};
		Dialogs.showItemsForm("Lizenzen", items, ResourceUtils.getImage("trust.png"), dialoglistener, null, new MenuCommand[]{ Screens.backCommand, Dialogs.nextCommand });
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The declared RuntimeException return type lets callers write "throw sneakyThrow(e)"; the
		// method never returns normally.
		throw (T) thrown;
	}

}
