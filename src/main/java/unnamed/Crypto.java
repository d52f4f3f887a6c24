/*
 * Hashes a seed with SHA-1 into a 20-byte key. The device key hashes the device id, which is
 * itself such a hash.
 */
package unnamed;

import java.security.MessageDigest;

import lombok.SneakyThrows;

/** The keys of the licence formats. */
final class Crypto {
	/** A 20-byte key made from the seed. */
	@SneakyThrows
	static byte[] derive(byte[] seed) {
		return MessageDigest.getInstance("SHA-1").digest(seed);
	}

	/** The key of this device's licence store. */
	static byte[] getKey() {
		return derive(DeviceInfo.getDeviceId());
	}
}
