/*
 * Sends every message to Android's log with the tag "tours"; the methods differ only in level and
 * in whether an exception's stack trace is added.
 */
package unnamed;

import android.util.Log;

/** The app's log: every message goes to Android's log under one tag. */
final class Logger {
	static final String TAG = "tours";

	static void error(String message) {
		Log.e(TAG, message);
	}

	static void error(String message, Exception e) {
		Log.e(TAG, message, e);
	}

	static void logError(String message, Throwable e) {
		Log.e(TAG, message, e);
	}

	static void warning(String message, Throwable e) {
		Log.w(TAG, message, e);
	}

	static void warn(String message, Exception e) {
		Log.w(TAG, message, e);
	}

	static void info(String message) {
		Log.i(TAG, message);
	}

	/**
	 * Uses Log.wtf, the level Android reserves for conditions that should never happen.
	 */
	static void severe(String message) {
		Log.wtf(TAG, message);
	}
}
