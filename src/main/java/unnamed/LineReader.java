/*
 * Splits a byte stream into text lines, turning each byte into the char with the same code, which
 * is why the text is ISO-8859-1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads ISO-8859-1 text lines ended by LF, CR LF or CR. */
final class LineReader {
	private final InputStream is;
	private int pushedBack = -1;

	LineReader(InputStream is) {
		this.is = is;
	}

	/** The next line without its end, or null at the end of the stream. */
	String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		// A byte read past a lone CR is used first.
		int c = pushedBack >= 0 ? pushedBack : is.read();
		pushedBack = -1;
		if (c < 0) {
			return null;
		}
		while (c >= 0 && c != '\n' && c != '\r') {
			line.append((char) c);
			c = is.read();
		}
		// After a CR, one more byte is read to take a following LF; anything else is kept for the
		// next line, so "a\rb" gives "a", then "b".
		if (c == '\r') {
			c = is.read();
			if (c != '\n') {
				pushedBack = c;
			}
		}
		return line.toString();
	}

	void close() throws IOException {
		is.close();
	}
}
