package be.syderel.roularta.be;

import static be.syderel.roularta.be.SplashTest.ad;
import static be.syderel.roularta.be.SplashTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.ui.Adhese;
import be.syderel.roularta.be.ui.PubActivity;
import be.syderel.roularta.print.HomeActivity;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** N2 ad banner, N8 ad splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AdheseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		ServerStandIn.start(folder.getRoot());
	}

	@Test
	public void bannerShowsTheAdThatOpensItsLinkAndStaysHiddenWithoutOne() throws Exception {
		ad(folder.getRoot(), "sl_sport-fr_smartphone-android_-iphonebanner");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Adhese banner = new Adhese(activity), none = new Adhese(activity);
		banner.init(DefMessage.SF_PRINT_BANNER);
		none.init(DefMessage.KN_PRINT_BANNER);
		until(() -> banner.getVisibility() == View.VISIBLE && ServerStandIn.received().size() == 2);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		ShadowWebView.LoadDataWithBaseURL page = shadowOf(banner).getLastLoadDataWithBaseURL();
		assertEquals("http://ads.publisher.example/i.jpg", page.baseUrl);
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
		until(none::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		ad(folder.getRoot(), "sl_knack_smartphone-android_-iphonesplash");
		PubActivity pub = Robolectric.buildActivity(PubActivity.class).setup().get();
		View ad = pub.findViewById(R.id.splash_pub);
		until(() -> ad.getVisibility() == View.VISIBLE);
		assertNull(shadowOf(pub).getNextStartedActivity());
	}
}
