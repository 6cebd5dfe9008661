/*
 * Runs RemoteDrawableLoader against files that ServerStandIn serves from the rule's temporary
 * folder. Each load runs the loader thread to its end, then runs the main looper, so that what the
 * loader posted reaches the view. The first test checks that a download is saved under the MD5 hex
 * of its URL and that a later load reads that file without a request. The second checks that an
 * error status or having no active network leaves the view empty and writes no file.
 */
package be.syderel.common.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import be.syderel.roularta.ServedContent;
import be.syderel.stubs.server.ServerStandIn;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteDrawableLoaderTest {
	private static final String BASE = "http://www.content.example";
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public ServedContent content = new ServedContent();

	@Before
	public void serve() throws Exception {
		// The file path is host plus path. A 3 by 2 PNG lets a drawable width of 3 show that the
		// image came from this file.
		content.put("www.content.example/a.png", ServedContent.png(3, 2));
	}

	/** Loads into an ImageView of a shown activity, as a caller's screen would. */
	private ImageView load(String url, boolean fromCache, boolean toCache) throws InterruptedException {
		// setup() takes the activity through create, start and resume, so the view sits in a shown
		// window.
		Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(shown);
		shown.setContentView(view);
		// Runs the main-thread work left by the activity's start before the loader begins.
		shadowOf(Looper.getMainLooper()).idle();
		RemoteDrawableLoader loader = new RemoteDrawableLoader(url, fromCache, toCache, view);
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		loader.setUncaughtExceptionHandler((thread, e) -> thrown.set(e)); // on a device it would end the app
		loader.start();
		loader.join(10000);
		assertNull(thrown.get());
		// Runs what the loader posted to the main thread, so the view holds its result when it is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void downloadsSavesUnderTheUrlDigestAndReadsTheCacheBack() throws Exception {
		String url = BASE + "/a.png";
		assertEquals(3, load(url, true, true).getDrawable().getIntrinsicWidth());
		// The cache file is named by the MD5 hex of the full URL, in the app's private file
		// storage.
		assertTrue(app.getFileStreamPath(DigestUtils.md5Hex(url)).exists());
		assertEquals(1, ServerStandIn.received().size());

		// With toCache off and the request count still 1 afterwards, this image can only have come
		// from the saved file.
		assertEquals(3, load(url, true, false).getDrawable().getIntrinsicWidth());
		assertEquals(1, ServerStandIn.received().size());
	}

	@Test
	public void errorStatusOrNoConnectionLeavesTheViewUnchanged() throws Exception {
		String url = BASE + "/missing.png";
		assertNull(load(url, true, true).getDrawable());
		// A failed response must not leave a cache file behind.
		assertFalse(app.getFileStreamPath(DigestUtils.md5Hex(url)).exists());

		// With no active network no request is sent: the count stays at the one for missing.png.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(load(BASE + "/a.png", true, true).getDrawable());
		assertEquals(1, ServerStandIn.received().size());
	}
}
