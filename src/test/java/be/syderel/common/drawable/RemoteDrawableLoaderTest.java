package be.syderel.common.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteDrawableLoaderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			boolean found = exchange.getRequestURI().getPath().equals("/a.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
			if (found)
				exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ImageView load(String url, boolean fromCache, boolean toCache) throws InterruptedException {
		ImageView view = new ImageView(app);
		RemoteDrawableLoader loader = new RemoteDrawableLoader(url, fromCache, toCache, view);
		loader.start();
		loader.join(10000);
		return view;
	}

	@Test
	public void downloadsSavesUnderTheUrlDigestAndReadsTheCacheBack() throws Exception {
		String url = base + "/a.png";
		assertEquals(3, load(url, true, true).getDrawable().getIntrinsicWidth());
		assertTrue(app.getFileStreamPath(DigestUtils.md5Hex(url)).exists());
		assertEquals(1, requests.get());

		assertEquals(3, load(url, true, false).getDrawable().getIntrinsicWidth());
		assertEquals(1, requests.get());
	}

	@Test
	public void errorStatusOrNoConnectionLeavesTheViewUnchanged() throws Exception {
		String url = base + "/missing.png";
		assertNull(load(url, true, true).getDrawable());
		assertFalse(app.getFileStreamPath(DigestUtils.md5Hex(url)).exists());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(load(base + "/a.png", true, true).getDrawable());
		assertEquals(1, requests.get());
	}
}
