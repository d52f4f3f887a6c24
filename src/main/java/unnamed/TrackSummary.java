/*
 * Keeps key=value pairs in insertion order and writes them back as CRLF-ended lines in that same
 * order.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The summary lines of a text track, "key=value" each (e.g. "doc=tour.html"), in their order. */
public class TrackSummary {
	private final LinkedHashMap values = new LinkedHashMap();

	public TrackSummary() {
	}

	/** Takes a "key=value" line; a line without '=' is left out. */
	public void parseLine(String line) {
		int split = line.indexOf('=');
		if (split > 0) {
			// A repeated key keeps its first place in the order but takes the last value; only the
			// first '=' splits, and a line starting with '=' is skipped too.
			values.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
		}
	}

	public String get(String key) {
		return (String) values.get(key);
	}

	public void write(OutputStreamWriter writer) throws IOException {
		for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			writer.write(entry.getKey() + "=" + entry.getValue() + "\r\n");
		}
	}
}
