/*
 * Serves an ad JSON and checks the two ad views. A banner initialised with a message whose ad is
 * served shows the image in a WebView page whose base URL is the image, and a click opens the ad's
 * link by ACTION_VIEW. A banner whose message has no served ad stays gone and loads nothing.
 * PubActivity with no ad finishes and starts HomeActivity; with an ad it shows the ad and goes
 * Home only after the looper clock moves 10 s on.
 */
package be.syderel.roularta.be;

import static be.syderel.roularta.ServedContent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.ui.Adhese;
import be.syderel.roularta.be.ui.PubActivity;
import be.syderel.roularta.print.HomeActivity;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** N2 ad banner, N8 ad splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AdheseTest {
	@Rule
	public ServedContent content = new ServedContent();

	@Test
	public void bannerShowsTheAdThatOpensItsLinkAndStaysHiddenWithoutOne() throws Exception {
		// Content for the first banner's request only; the second banner's request finds no file.
		content.put("ads.publisher.example/ad3/sl_sport-fr_smartphone-android_-iphonebanner/index", SplashTest.AD);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Adhese banner = new Adhese(activity), none = new Adhese(activity);
		banner.init(DefMessage.SF_PRINT_BANNER);
		none.init(DefMessage.KN_PRINT_BANNER);
		// Both banners have sent their request, and the served one is visible.
		waitFor(() -> banner.getVisibility() == View.VISIBLE && ServerStandIn.received().size() == 2);
		// A short real-time pause and an idle let work still running off the main thread post its
		// result before the checks.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		ShadowWebView.LoadDataWithBaseURL page = shadowOf(banner).getLastLoadDataWithBaseURL();
		assertEquals("http://ads.publisher.example/i.jpg", page.baseUrl);
		// The page wraps the full-width image in a link to the ad's target.
		assertTrue(page.data, page.data.contains("<a href=\"http://ads.publisher.example/go\"><img src = \"http://ads.publisher.example/i.jpg\" width =\"100%\" >"));
		banner.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://ads.publisher.example/go", open.getDataString());
		assertEquals(View.GONE, none.getVisibility());
		assertNull(shadowOf(none).getLastLoadDataWithBaseURL());
	}

	@Test
	public void adSplashShowsTheAdOrGoesHomeWhenThereIsNone() throws Exception {
		PubActivity none = Robolectric.buildActivity(PubActivity.class).setup().get();
		// No ad is served yet, so the splash gives up and finishes.
		waitFor(none::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		// Now an ad is served for the splash slot.
		content.put("ads.publisher.example/ad3/sl_knack_smartphone-android_-iphonesplash/index", SplashTest.AD);
		PubActivity pub = Robolectric.buildActivity(PubActivity.class).setup().get();
		View ad = pub.findViewById(R.id.splash_pub);
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		// While the ad shows, no activity is started yet.
		assertNull(shadowOf(pub).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the timer goes on, once
		assertEquals(HomeActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());
		// The first PubActivity, already finished, starts nothing more.
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
