package be.syderel.roularta;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Test server on 127.0.0.1 (ephemeral port): answers each path with the body put for it, 404
 * otherwise, and records the paths asked.
 */
public class LocalServer implements Closeable {
	private final HttpServer server;
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				hits.add(path);
				byte[] body = bodies.get(path);
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.sendResponseHeaders(200, body.length);
					ex.getResponseBody().write(body);
				}
				ex.close();
			}
		});
		server.start();
	}

	public String put(String path, String body) {
		return put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public String put(String path, byte[] body) {
		bodies.put(path, body);
		return url(path);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A small PNG of the given size. */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	public void close() {
		server.stop(0);
	}
}
