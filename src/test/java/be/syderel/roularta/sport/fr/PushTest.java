/*
 * Runs GCM registration and push messages through GCMIntentService under Robolectric, with every
 * request answered and logged by ServerStandIn. runService idles the main looper so the last
 * broadcast has started the service, then hands that start intent straight to a new service's
 * onHandleIntent. The registration tests check the JSON posted with a date-based secret, the
 * delete request on unregistration, silence when the server never registered the device, and a
 * retry after a refusal. The push tests check each notification, the intent it opens and the
 * analytics hits it records.
 */
package be.syderel.roularta.sport.fr;

import static be.syderel.roularta.ServedContent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import be.syderel.common.c2dm.GCMApplication;
import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.ui.NotificationArticleActivity;
import be.syderel.roularta.be.ui.Splash;
import be.syderel.roularta.print.utils.RoulartaUtils;
import be.syderel.stubs.server.ServerStandIn;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** G1 push registration (GCMIntentService, GCMUtils, RoulartaUtils.registerGCM), G2 push messages, N9 their analytics. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Content key for the article fetch, laid out as ServerStandIn.file maps a request. For
	 * example, query pagename=Publisher/Extern/Rest/Makr/Article&articleID=4711 turns each "/"
	 * into "_" and joins the parameters with "_", giving ARTICLE + "4711".
	 */
	private static final String ARTICLE = "www.content.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Makr_Article_articleID=";
	@Rule
	public ServedContent content = new ServedContent();
	private android.app.Application app;

	/** The app with a registration URL the backend does not know (404). */
	public static class RefusingApp extends be.syderel.roularta.be.Application {
		@Override
		public String getRegistrationUrl() {
			// ServerStandIn answers a POST to this host with 404: it is neither a GET nor the ads
			// host, and only the push host gets an empty 200.
			return "http://www.content.example/v1/register";
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Hands what the push client broadcast last to GCMIntentService, as Android would run it. */
	private void runService() {
		// Delivers the pending broadcast first, so the service start it causes is recorded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(shadowOf(app).getNextStartedService());
	}

	/** A push message as the push service broadcasts it; returns the notification shown, or null. */
	private Notification push(String... extras) {
		// Addressed to the app's own package and category, as a pushed message arrives.
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName());
		// Extras come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) msg.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(msg);
		runService();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private static List<Object> hit(Object... parts) {
		return Arrays.asList(parts);
	}

	@Test
	public void registrationPostsJsonWithSecretAndUnregistrationFollows() throws Exception {
		GCMRegistrar.register(app, be.syderel.roularta.be.Application.GCMSender);
		runService();
		String regId = GCMRegistrar.getRegistrationId(app), installation = ((GCMApplication) app).getInstallationId();
		// MD5 hex of today's date as yyyy-MM-dd, the installation id and the registration id,
		// concatenated in that order.
		String secret = DigestUtils.md5Hex(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + installation + regId);
		// Each logged request is {method, url, body}; the first one is the registration.
		String[] post = ServerStandIn.received().get(0);
		assertEquals("POST", post[0]);
		assertEquals("http://push.example/v1/register?secret=" + secret, post[1]);
		JSONObject json = new JSONObject(post[2]);
		assertEquals(regId, json.getString("token"));
		assertEquals(117L, json.getLong("applicationId"));
		assertEquals(installation, json.getString("deviceId"));
		assertEquals("fr", json.getString("locale"));
		assertEquals("1.0", json.getString("applicationVersion"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		GCMRegistrar.unregister(app);
		runService();
		post = ServerStandIn.received().get(1);
		// Same secret as the registration, since the date and both ids are unchanged.
		assertEquals("http://push.example/v1/register/delete?secret=" + secret, post[1]);
		assertEquals(regId, new JSONObject(post[2]).getString("token"));
		// Unregistration clears the registration id to an empty string.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void unregistrationNotRegisteredOnServerTellsNoOne() {
		GCMRegistrar.unregister(app);
		runService();
		// The device was never registered on the server, so no request is made at all.
		assertTrue(ServerStandIn.received().isEmpty());
	}

	@Test
	@Config(application = RefusingApp.class)
	public void backendRefusalLeavesTheDeviceUnregisteredAndRegisterGcmRetries() {
		GCMRegistrar.register(app, be.syderel.roularta.be.Application.GCMSender);
		runService();
		// The 404 from RefusingApp's URL leaves the device unregistered on the server.
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Returns false and posts again, giving the second logged request checked below.
		assertFalse(RoulartaUtils.registerGCM(activity));
		assertEquals(2, ServerStandIn.received().size());
		assertTrue(ServerStandIn.received().get(1)[1].startsWith("http://www.content.example/v1/register?secret="));
	}

	@Test
	public void articlePushNotifiesOpensTheArticleAndIsTracked() throws Exception {
		content.put(ARTICLE + "4711", "<ARTICLE><TITLE>Le titre</TITLE><ASSET-DETAIL-HTML><![CDATA[<p>Le texte</p>]]></ASSET-DETAIL-HTML></ARTICLE>");

		// Extras are name/value pairs: alert gives the notification text and article gives the id
		// carried to the activity.
		Notification n = push("alert", "But!", "article", "4711");
		assertEquals("Sport/Foot magazine", shadowOf(n).getContentTitle());
		assertEquals("But!", shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("4711", open.getStringExtra("be.syderel.roularta.articleId"));
		// The first two hits are a view named "<id> <alert>" and a Push event labelled the same,
		// with action "Artikel".
		assertEquals(Arrays.asList(hit("view", "4711 But!"), hit("event", "Push", "4711 But!", "Artikel", null)),
				GoogleAnalytics.getInstance(app).getTracker("").getHits().subList(0, 2));

		NotificationArticleActivity article = Robolectric.buildActivity(NotificationArticleActivity.class, open).setup().get();
		TextView title = (TextView) article.findViewById(R.id.txtTitle);
		// The article loads off the main thread, so the test polls until the title is filled.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("Le titre", title.getText().toString());
		// The CDATA detail HTML is passed to the WebView unchanged through loadDataWithBaseURL.
		assertEquals("<p>Le texte</p>", shadowOf((android.webkit.WebView) article.findViewById(R.id.webview_notification)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void opinionTextAndSilentPushesAndAFailedFetch() throws Exception {
		// Nothing is served for 99, so the fetch gets 404 and the activity shows a dialog.
		Notification n = push("alert", "Edito", "opinion", "99");
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationArticleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("99", open.getStringExtra("be.syderel.roularta.opinionId"));
		NotificationArticleActivity opinion = Robolectric.buildActivity(NotificationArticleActivity.class, open).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// An opinion is fetched from the same article endpoint, with its id as articleID.
		assertTrue(ServerStandIn.received().get(0)[1].endsWith("pagename=Publisher/Extern/Rest/Makr/Article&articleID=99"));
		// The dialog's positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(opinion.isFinishing());

		// A push with only an alert opens Splash and is tracked as a "Newsflash" event.
		n = push("alert", "Flash info");
		assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(GoogleAnalytics.getInstance(app).getTracker("").getHits().contains(hit("event", "Push", "Flash info", "Newsflash", null)));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// After cancelAll, getNotification(0) would be null unless this push shows one; an article
		// push with no alert shows none.
		assertEquals(null, push("article", "4711"));
	}
}
