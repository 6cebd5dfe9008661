package be.syderel.roularta.print;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.print.database.DBAdapter;

import be.syderel.stubs.server.ServerStandIn;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** The content folder a print test serves through the server stand-in, and a wait for the app's background work. */
final class IssueContent {
	final File dir;

	IssueContent(File dir) throws IOException {
		this.dir = dir;
		ServerStandIn.start(dir);
	}

	/** Writes the body (text or bytes) to the file the README maps this URL to. */
	IssueContent put(String url, Object body) throws IOException {
		URI u = URI.create(url);
		StringBuilder name = new StringBuilder(u.getHost()).append(u.getPath());
		for (String p : u.getRawQuery() == null ? new String[0] : u.getRawQuery().split("&")) {
			if (!p.startsWith("deviceId=")) {
				name.append('_').append(URLDecoder.decode(p, StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._=-]", "_"));
			}
		}
		File f = new File(dir, name.toString());
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Waits until the screen's loading dialogs are gone. */
	static void waitForLoading() throws InterruptedException {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** How many bought issues the app has stored. */
	static int bought(Context context) {
		DBAdapter db = new DBAdapter(context).open();
		Cursor c = db.getAllBoughtPublications();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		shadowOf(getMainLooper()).idle();
	}
}
