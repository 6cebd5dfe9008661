/*
 * Runs Splash and the settings screen against served content, with the settings in default
 * SharedPreferences. On start, Splash starts the push service to register when checkboxPref is
 * true and to unregister when it is false. It then sends each URL queued in trackUrls, clears only
 * that key, and POSTs to the splash ad path. With an ad it hides the splash image, shows the ad
 * and goes Home 3 s later; without one it finishes and goes Home with the splash still showing.
 * Offline, it goes Home at once and leaves the queue as it is.
 */
package be.syderel.roularta.be;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.ui.PreferencesActivity;
import be.syderel.roularta.be.ui.Splash;
import be.syderel.roularta.print.HomeActivity;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** N1 Splash and N7 settings: push on/off by the setting, tracking replay, the splash ad, then Home. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/**
	 * The ad answer, with image URL, click link and HTML; AdheseTest uses it too.
	 */
	static final String AD = "{\"image\":\"http://ads.publisher.example/i.jpg\",\"link\":\"http://ads.publisher.example/go\",\"html\":\"<b>ad</b>\"}";
	@Rule
	public ServedContent content = new ServedContent();
	private final android.app.Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Collects the URLs of received requests with the given method; each record is the method,
	 * then the URL.
	 */
	static List<String> urls(String method) {
		List<String> l = new ArrayList<String>();
		for (String[] r : ServerStandIn.received()) {
			if (r[0].equals(method)) l.add(r[1]);
		}
		return l;
	}

	@Test
	public void splashRegistersPushReplaysTrackingShowsTheAdThenHome() throws Exception {
		content.put("ads.publisher.example/ad3/sl_sport-fr_smartphone-android_-iphonesplash/index", AD);
		// Two tracking URLs joined by ';', and push switched on.
		prefs.edit().putString("trackUrls", "http://www.tracker.example/a;http://www.tracker.example/b").putBoolean("checkboxPref", true).commit();

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Runs the work Splash posted while starting, before the service intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("be.syderel.roularta.sport.fr.GCMIntentService", service.getComponent().getClassName());
		// Only the length of the registration id is checked.
		assertTrue(service.getStringExtra("registration_id").length() > 5);
		// only the URL list is cleared: the push setting stays
		assertFalse(prefs.contains("trackUrls"));
		assertTrue(prefs.contains("checkboxPref"));

		// Moves the clock 1 s on before waiting for the ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View pub = splash.findViewById(R.id.splash_pub);
		ServedContent.waitFor(() -> pub.getVisibility() == View.VISIBLE);
		// While the ad shows, the splash image is hidden but keeps its space.
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash).getVisibility());
		assertTrue(urls("GET").containsAll(List.of("http://www.tracker.example/a", "http://www.tracker.example/b")));
		// Exactly one POST, the ad request.
		assertEquals(List.of("http://ads.publisher.example/ad3/sl_sport-fr_smartphone-android_-iphonesplash/"), urls("POST"));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// 3 s more: Home starts and Splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineSplashGoesHomeAtOnceAndKeepsTheQueue() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int type = ConnectivityManager.TYPE_WIFI;
		// Wi-Fi exists but is disconnected.
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet
		prefs.edit().putString("trackUrls", "http://www.tracker.example/a").commit();

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The queue is left as it was.
		assertEquals("http://www.tracker.example/a", prefs.getString("trackUrls", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Gives any background request time to arrive; none may reach the server.
		Thread.sleep(300);
		assertTrue(ServerStandIn.received().isEmpty());
	}

	@Test
	public void pushSwitchedOffInSettingsMakesSplashUnregisterAndNoAdGoesHome() throws Exception {
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = settings.getListView();
		// Clicks the first preference, the push checkbox, which turns push off.
		list.performItemClick(null, 0, 0);
		assertFalse(prefs.getBoolean("checkboxPref", true));

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		// The unregister intent carries the app's package name.
		assertEquals(app.getPackageName(), service.getStringExtra("unregistered"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No ad is served, so Splash finishes on its own.
		ServedContent.waitFor(splash::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Without an ad the splash image stays and the ad view is gone.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.splash_pub).getVisibility());
	}
}
