package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A message in the licence formats: read and written as Java data streams. */
class BinaryMessage {
	static DataInputStream openStream(InputStream is) {
		return new DataInputStream(is);
	}

	static DataOutputStream openWriter(OutputStream os) {
		return new DataOutputStream(os);
	}
}
