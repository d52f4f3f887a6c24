/*
 * Stand-in for the licence server: a small HTTP server on a loopback port that answers every licence request
 * with a refusal (a step with the error #0136) in the XML that LicenseResponse reads; a request's "magic"
 * is named back as "disabledmagic". It never grants a licence.
 * Start: java -cp target/classes licenseserver.LicenseServer [port]   (8765 is the "license server" default)
 */
package licenseserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class LicenseServer {
	private static final Pattern MAGIC = Pattern.compile("name=\"magic\" value=\"([^\"]*)\"");
	private final HttpServer server;
	/** The requests answered so far. */
	public volatile int requests;

	/** Serves on the port of the loopback address (0: any free port). */
	public LicenseServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/license", this::answer);
		server.start();
	}

	/** The address to give the app's "license server" setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Matcher magic = MAGIC.matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		byte[] reply = ("<ApemapLicenseResponse title=\"refused-" + ++requests + "\">\n"
				+ (magic.find() ? "  <property name=\"disabledmagic\" value=\"" + magic.group(1) + "\"/>\n" : "")
				+ "  <step result=\"1\"><property name=\"error\" value=\"#0136\"/></step>\n"
				+ "</ApemapLicenseResponse>\n").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("licence server stand-in at " + new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).getUrl());
	}
}
