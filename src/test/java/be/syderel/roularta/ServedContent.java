package be.syderel.roularta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import be.syderel.stubs.server.ServerStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.TemporaryFolder;

/**
 * A test's content folder (a temporary folder), which the server stand-in serves from the test's start, and the wait
 * for the app's background work.
 */
public class ServedContent extends TemporaryFolder {

	@Override
	protected void before() throws Throwable {
		super.before();
		ServerStandIn.start(getRoot());
	}

	/**
	 * Writes body (bytes, or text as UTF-8) to the file the stand-in answers a request from, named in its layout
	 * (README, "Requests and content files"): host/path[_name=value...], e.g. "www.news.example/rss/foot.xml".
	 */
	public ServedContent put(String file, Object body) throws IOException {
		File f = new File(getRoot(), file);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** A PNG image of this size. */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Runs the main looper, its clock in step, while the app's background work goes on, until done holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.getAsBoolean());
		shadowOf(getMainLooper()).idle();
	}
}
