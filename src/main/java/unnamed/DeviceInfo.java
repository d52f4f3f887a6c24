/*
 * Reads Android's ANDROID_ID and hashes it with SHA-1 through Crypto.derive, with an index in
 * front, so each index gives a different 20-byte record.
 */
package unnamed;

import android.content.Context;

/** This device's identity, made from Android's id of the device. */
final class DeviceInfo {
	/** The identity the context (null: the running app, AppContext.current) reports; each index gives another 20 bytes of it (0: the device id). */
	static DeviceRecord lookup(Object context, int index) {
		Context source = context != null ? (Context) context : AppContext.current;
		String id = android.provider.Settings.Secure.getString(source.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Putting the index first, as "0:" followed by the id, makes each index hash to an
		// unrelated value.
		return new DeviceRecord(Crypto.derive((index + ":" + id).getBytes()));
	}

	static byte[] getDeviceId() {
		return lookup(null, 0).data;
	}
}
