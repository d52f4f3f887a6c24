/*
 * Parses a licence as the server sends it, continuing after LicenseRequest's part of the stream,
 * and checks that it belongs to this app's format and this device.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A licence as the licence server issues it: a LicenseRequest followed by the licence's signature,
 * its time window (0 = no end), its area (a presence byte, then the box) and a text for the user.
 */
class LicenseBlob extends LicenseRequest {
	/** The licence format this app reads. */
	static final int FORMAT = 0x7531;

	/**
	 * These fields have no initializers: if readFrom runs from LicenseRequest's constructor, an
	 * initializer would run after it and overwrite what was read.
	 */
	String text;
	private byte[] signature;
	private long startTime;
	private long endTime;
	private LicenseBox box;

	LicenseBlob(byte[] data) throws IOException {
		super(data);
	}

	@Override
	protected void readFrom(InputStream is) throws IOException {
		// The base part comes first in the stream, so it must be read before the signature.
		super.readFrom(is);
		DataInputStream stream = openStream(is);
		// The layout after the base is fixed: 20 signature bytes, two 8-byte longs, one presence
		// byte, 16 box bytes only when that byte is 1, then a modified-UTF text.
		signature = new byte[20];
		stream.readFully(signature);
		startTime = stream.readLong();
		endTime = stream.readLong();
		// Any byte other than 1 means no box: nothing more is read for it and getBox returns null.
		if (stream.readByte() == 1) {
			box = new LicenseBox(stream);
		}
		text = stream.readUTF();
	}

	/** A licence of this app's format for this device. */
	boolean isValid() {
		return version == FORMAT && Arrays.equals(deviceId, DeviceInfo.getDeviceId());
	}

	byte[] getSignature() {
		return signature;
	}

	long getStartTime() {
		return startTime;
	}

	long getEndTime() {
		return endTime;
	}

	LicenseBox getBox() {
		return box;
	}
}
