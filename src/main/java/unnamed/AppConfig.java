/*
 * Holds the app's folder in static state, which setFolder must fill before getPath gives anything
 * but null, and answers whether a network connection exists.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Where the app keeps its files. */
final class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private static String folder;
	private static boolean changed;

	static AppConfig getInstance() {
		return instance;
	}

	/** The start (and a test) sets the app's folder; its preferences are read anew from there. */
	static void setFolder(String path) {
		// Appending '/' lets callers join names directly, so "/sdcard/app" becomes "/sdcard/app/"
		// and an input that already ends in '/' is kept as it is.
		folder = path.endsWith("/") ? path : path + "/";
		Preferences.instance = null;
	}

	/** "app": the app's folder, ending in '/'. */
	String getPath(String name) {
		// name is not used, so every name gives the same folder.
		return folder;
	}

	/** Whether the device is connected to a network (asked through the running app, AppContext.current). */
	static boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) AppContext.current.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return network != null && network.isConnected();
	}

	/** Marks whether the app's state holds changes not saved yet (a stored licence is saved). */
	static void setChanged(boolean value) {
		changed = value;
	}
}
