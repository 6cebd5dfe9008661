// Stands in for the app's servers (content feeds, pages and images, the ad server, the push backend, the
// subscriber access check and registration page, read tracking): one JDK HTTP server on port 80 of the
// address the hosts file (-Djdk.net.hosts.file, stubs/hosts) gives the app's host names. It answers from
// a content folder; the README says how a request maps to a file there.
package be.syderel.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public final class ServerStandIn {
	// Kept in the system properties: each Robolectric sandbox loads its own copy of this class, the JVM has one server.
	private static final String CONTENT = "be.syderel.stubs.server.content";
	private static final String RECEIVED = "be.syderel.stubs.server.received";
	private static final String ADS = "ads.publisher.example", PUSH = "push.example", TRACKER = "www.tracker.example";
	private static final String NO_AD = "{\"image\":\"\",\"link\":\"\",\"html\":\"\"}";
	private static final String REFUSED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<status code=\"REFUSED\"/>\n";
	private static final String REGISTRATION_PAGE = "<html><body><h1>Abonnement</h1><p>Code d'enregistrement</p></body></html>";

	private ServerStandIn() {
	}

	/** Binds the server once per JVM, serves the given content folder from now on and forgets the requests received so far. */
	public static void start(File content) throws IOException {
		Properties props = System.getProperties();
		synchronized (props) {
			if (!props.containsKey(RECEIVED)) {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.print-content.example"), 80), 0);
				server.createContext("/", ServerStandIn::answer);
				server.start();
				props.put(RECEIVED, Collections.synchronizedList(new ArrayList<String[]>()));
			}
			props.setProperty(CONTENT, content.getAbsolutePath());
			log().clear();
		}
	}

	/** The requests received since the last start, each {method, url, body}. */
	public static List<String[]> received() {
		List<String[]> log = log();
		synchronized (log) {
			return new ArrayList<String[]>(log);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> log() {
		return (List<String[]>) System.getProperties().get(RECEIVED);
	}

	private static void answer(HttpExchange x) throws IOException {
		String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		URI uri = x.getRequestURI();
		String url = "http://" + host + uri;
		boolean get = x.getRequestMethod().equals("GET");
		log().add(new String[] {x.getRequestMethod(), url, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
		File file = file(host, uri.getPath(), uri.getRawQuery());
		if (url.contains("UserAboAccessCheck")) { // a licence check: always refuses, whatever the content folder holds
			send(x, 200, "text/xml; charset=UTF-8", REFUSED.getBytes(StandardCharsets.UTF_8));
		} else if (uri.getPath().endsWith("/checkRegiCode")) {
			send(x, 200, "text/html; charset=UTF-8", REGISTRATION_PAGE.getBytes(StandardCharsets.UTF_8));
		} else if (host.equals(PUSH) || host.equals(TRACKER) && get) {
			send(x, 200, null, new byte[0]);
		} else if ((get || host.equals(ADS)) && file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			send(x, 200, host.equals(ADS) ? "application/json" : type(body), body);
		} else if (host.equals(ADS)) {
			send(x, 200, "application/json", NO_AD.getBytes(StandardCharsets.UTF_8));
		} else {
			send(x, 404, null, new byte[0]);
		}
	}

	/** {@code <content>/<host>/<path>[_<name>=<value>...]}: a path ending in '/' reads "index"; deviceId is left out. */
	private static File file(String host, String path, String rawQuery) {
		StringBuilder name = new StringBuilder(safe(host));
		for (String segment : (path.endsWith("/") ? path + "index" : path).split("/")) {
			if (!segment.isEmpty()) {
				name.append('/').append(safe(segment));
			}
		}
		for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nv = param.split("=", 2);
			String n = decode(nv[0]);
			if (!n.isEmpty() && !n.equals("deviceId")) {
				name.append('_').append(safe(n)).append(nv.length > 1 ? "=" + safe(decode(nv[1])) : "");
			}
		}
		return new File(System.getProperty(CONTENT), name.toString());
	}

	private static String safe(String s) {
		return s.replaceAll("[^A-Za-z0-9._=-]", "_").replaceAll("^\\.+$", "_");
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// XML and HTML by their first bytes; the rest (images too) as octet-stream: the host JDK's URL.getContent() turns
	// an image/* answer into an AWT image where Android hands back the stream.
	private static String type(byte[] body) throws IOException {
		String t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
		return t != null && !t.startsWith("image/") ? t : "application/octet-stream";
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			x.getResponseHeaders().set("Content-Type", type);
		}
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
