/*
 * Holds the byte array it is given, without copying it.
 */
package unnamed;

/** What DeviceInfo.lookup finds out about the device. */
final class DeviceRecord {
	final byte[] data;

	DeviceRecord(byte[] data) {
		this.data = data;
	}
}
