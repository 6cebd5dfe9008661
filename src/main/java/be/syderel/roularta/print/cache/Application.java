/*
 * Application subclass that installs a logging crash handler, owns the single ThumbnailBus, and
 * builds a disk image cache on external storage. It also supplies GCM registration URLs, the
 * sender, the app id and the language, mostly from resources. The cache policy ejects files older
 * than one week.
 */
package be.syderel.roularta.print.cache;

import android.app.AlertDialog;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;

import be.syderel.common.c2dm.GCMApplication;
import be.syderel.roularta.sport.fr.R;

import com.commonsware.cwac.cache.CacheBase;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;

public class Application extends GCMApplication {
	private static String TAG = "knack";

	/**
	 * Returns the form "knack ClassName", so every class logs under a common prefix.
	 */
	public static String getLogTag(Class<?> c) {
		return TAG + " " + c.getSimpleName();
	}

	/**
	 * The shared prefix keeps these preference keys from colliding with other keys.
	 */
	private static final String BASE_KEY = "be.syderel.knack.";
	public static final String KEY_FIRSTRUN = BASE_KEY + "firstrun";
	public static final String KEY_SOUND = BASE_KEY + "sound";
	public static final String KEY_VIBRATE = BASE_KEY + "vibrate";
	public static final String KEY_SUBSCRIBED = BASE_KEY
			+ "subscribed";

	private final ThumbnailBus bus = new ThumbnailBus();
	private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	/**
	 * Field initializers run before the constructor body, so this captures the handler that was
	 * default before onBlooey replaced it. That avoids the handler calling itself.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
	private final Thread.UncaughtExceptionHandler onBlooey = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e(TAG, "Uncaught exception", ex);

			// Passing on to the earlier handler means logging adds to the existing crash handling
			// instead of replacing it.
			original.uncaughtException(thread, ex);
		}
	};

	/**
	 * Shows t.toString() in a dialog whose Ok button, having no listener, only dismisses it.
	 */
	void goBlooey(Throwable t) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);

		b.setTitle("Exception")
				.setMessage(t.toString())
				.setPositiveButton("Ok", null)
				.show();
	}

	// eject cached files older than one week
	private final CacheBase.DiskCachePolicy policy = new CacheBase.DiskCachePolicy() {
		@Override
		public boolean eject(File f) {
			// A file last modified 8 days ago has an age above WEEK_IN_MILLIS and is ejected. At
			// exactly 7 days it is kept.
			long age = System.currentTimeMillis() - f.lastModified();

			return (age > DateUtils.WEEK_IN_MILLIS);
		}
	};

	public Application() {
		Thread.setDefaultUncaughtExceptionHandler(onBlooey);
	}
	
	public ThumbnailBus getBus() {
		return (bus);
	}

	/**
	 * Creates a fresh cache over the same directory on every call and overwrites the field.
	 * mkdirs() makes sure the directory exists first.
	 */
	public SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> getCache() {
		File root = new File(Environment.getExternalStorageDirectory(), "sd/data/publisher");
		
		root.mkdirs();
		
		cache = new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(root,
				policy, 101, bus);

		return (cache);
	}

	@Override
	public String getRegistrationUrl() {
		return (getString(R.string.registrationUrl));
	}

	@Override
	public String getUnregistrationUrl() {
		return (getString(R.string.unregistrationUrl));
	}

	@Override
	public String getC2DMSender() {
		return (getString(R.string.gcmSender));
	}

	@Override
	public Long getApplicationId() {
		// Reads the integer resource, widens it to long and boxes it.
		return ((long) getResources().getInteger(R.integer.appId));
	}

	/**
	 * Returns a constant instead of reading a resource like the other getters.
	 */
	@Override
	public String getLanguage() {
		return "nl";
	}
}
