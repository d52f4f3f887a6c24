/*
 * Opens a connection to the URL in the "license server" preference, posts the request as UTF-8 XML
 * and returns the whole body as a UTF-8 string. Any status but 200 becomes an IOException, and the
 * connection is disconnected in every case.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a licence request to the licence server (the "license server" setting) and gives back its answer. */
final class HttpTransport {
	String post(String request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(Preferences.getInstance().getValue("license server")).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				// Closing the output stream finishes the request body before the response is read.
				out.write(request.getBytes("UTF-8"));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("licence server: HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}
}
