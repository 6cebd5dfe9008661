/*
 * Robolectric tests for ArticleDetailActivity, started as the news list starts it: with a feed URL
 * and a 1-based position. Each test serves an RSS feed built with NewsContent, then opens an
 * article. The tests check title, date, body, photo and gallery intent; the text-size and
 * previous/next buttons and where they stop; sharing; offline queueing of read hits; fullscreen
 * video across a stop and restart; and the error dialog. Read hits are taken from ServerStandIn's
 * log of received requests, keeping those sent to the tracker host.
 */
package be.syderel.roularta.be.ui;

import static be.syderel.roularta.ServedContent.waitFor;
import static be.syderel.roularta.be.ui.NewsContent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.entry.GalleryImageEntry;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {
	@Rule public ServedContent content = new ServedContent();
	static final String FEED = HOST + "rss/foot.xml";
	/**
	 * Every read hit must start with this prefix; tests then check the article id, the delayed
	 * flag and originTimeStamp after it.
	 */
	static final String TRACK = "http://www.tracker.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Analytics/Track&deviceId=null&actie=READ-WEB&asset=";
	/**
	 * Item 11 has an author and two photos; item 12 has neither.
	 */
	final String items = rss(item("11", "But", "Jean", "a1|Photo 1", "a2|Photo 2"), item("12", "Match", null));
	ActivityController<ArticleDetailActivity> c;
	ArticleDetailActivity a;
	TextView title;

	/** As the news list starts it: the feed's URL and the tapped list position (1 for the first item). */
	void open(int pos) throws InterruptedException {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("URL", FEED).putExtra("POS", pos);
		a = (c = Robolectric.buildActivity(ArticleDetailActivity.class, in).setup()).get();
		title = a.findViewById(R.id.txtTitle);
		// Stops on a filled title or on an error dialog; ProgressDialog is a subclass of
		// AlertDialog, so it is excluded, or the wait would end on the loading spinner.
		waitFor(() -> title.length() > 0 || ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	WebView web() {
		// Fetched on each call instead of kept, because the zoom test expects a new WebView to
		// replace the first one.
		return (WebView) ((FrameLayout) a.findViewById(R.id.frame_webview)).getChildAt(0);
	}

	List<String> hits() {
		List<String> hits = new ArrayList<String>();
		// Each received entry holds the requested URL at index 1.
		for (String[] r : ServerStandIn.received()) if (r[1].startsWith("http://www.tracker.example")) hits.add(r[1]);
		return hits;
	}

	@Test
	public void showsTheItemSendsTheReadHitAndOpensTheGallery() throws Exception {
		content.put("www.news.example/rss/foot.xml", items);
		content.put("www.news.example/img/a1.png", ServedContent.png(200, 150));
		TimeZone zone = TimeZone.getDefault(); // read in the afternoon: where it is now 15:xx
		// The offset is 15 minus the current UTC hour: at 09 UTC it gives "GMT+06:00", and at 23
		// UTC it gives "GMT-08:00". Either way local time is 15:xx; %+03d always writes a sign and
		// two digits.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
		try {
			open(1);
		} finally {
			// Restored in finally, so a failed open does not leave other tests in the shifted
			// zone.
			TimeZone.setDefault(zone);
		}
		assertEquals("But", title.getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.txtDate)).getText().toString().startsWith("Publié par Jean , le "));
		// The body is loaded with loadDataWithBaseURL from the item's detail CDATA, unchanged.
		assertEquals("<p>Texte 11</p>", shadowOf(web()).getLastLoadDataWithBaseURL().data);
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgCamera).getVisibility());
		// a1.png is served 200 px wide, so a width of 200 shows that the normal image replaced the
		// default.
		waitFor(() -> ((android.widget.ImageView) a.findViewById(R.id.imgDetail)).getDrawable().getIntrinsicWidth() == 200);
		waitFor(() -> hits().size() == 1);
		assertTrue(hits().get(0).startsWith(TRACK + "11&delayed=false&originTimeStamp="));
		// Splitting on "originTimeStamp=" and eight digits leaves text that starts with the hour;
		// "15..." sorts above "13", and a 12-hour "03..." would not.
		assertTrue(hits().get(0).split("originTimeStamp=\\d{8}")[1].compareTo("13") > 0); // 24-hour clock

		a.findViewById(R.id.btnGalery).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailGallery.class.getName(), gallery.getComponent().getClassName());
		// All of the item's photos are passed in order, so index 1 is the second, "Photo 2".
		ArrayList<GalleryImageEntry> images = gallery.getParcelableArrayListExtra("LINK_IMAGE");
		assertEquals("Photo 2", images.get(1).getTitle());
		assertEquals(HOST + "a/11", gallery.getStringExtra("LINK"));
		assertEquals("11", gallery.getStringExtra("ARTICLE_ID"));
		assertEquals("But", gallery.getStringExtra("TITLE"));
		// PICTURE is the thumb URL of the first photo, which item() builds as a1_t.png.
		assertEquals(HOST + "img/a1_t.png", gallery.getStringExtra("PICTURE"));
	}

	@Test
	public void textSizeAndPreviousNextStopAtTheirEnds() throws Exception {
		content.put("www.news.example/rss/foot.xml", items);
		open(2);
		assertEquals("Match", title.getText().toString());
		// Match has no author, so no "Publié par" part is written.
		assertFalse(((TextView) a.findViewById(R.id.txtDate)).getText().toString().contains("Publié"));
		View smaller = a.findViewById(R.id.btnZoomIn), larger = a.findViewById(R.id.btnZoomOut);
		assertEquals("A-", ((TextView) smaller).getText().toString());
		// btnZoomIn is labelled "A-" and makes the text smaller. Two clicks go from NORMAL to
		// SMALLER to SMALLEST, where it is disabled; four clicks of the other button then climb to
		// LARGEST.
		smaller.performClick();
		smaller.performClick();
		assertEquals(TextSize.SMALLEST, web().getSettings().getTextSize());
		assertTrue(web().getSettings().getJavaScriptEnabled()); // the new WebView is set up as the first
		assertSame(a.chromeClient, shadowOf(web()).getWebChromeClient());
		// A link in the body returns true and is opened in another app with ACTION_VIEW, not
		// loaded in the WebView.
		assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), HOST + "x"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals("<p>Texte 12</p>", shadowOf(web()).getLastLoadDataWithBaseURL().data);
		assertFalse(smaller.isEnabled());
		for (int i = 0; i < 4; i++) larger.performClick();
		assertEquals(TextSize.LARGEST, web().getSettings().getTextSize());
		assertFalse(larger.isEnabled());
		assertTrue(smaller.isEnabled());

		// Position 2 is the last item, so Next keeps Match; two Back presses stop at But, the
		// first item.
		a.findViewById(R.id.btnNextArt).performClick();
		assertEquals("Match", title.getText().toString());
		a.findViewById(R.id.btnBackArt).performClick();
		a.findViewById(R.id.btnBackArt).performClick();
		assertEquals("But", title.getText().toString());
		a.findViewById(R.id.btnNextArt).performClick();
		assertEquals("Match", title.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.imgCamera).getVisibility()); // "But" before it had two photos
		// Each change of article sends one hit: Match when opened, But after Back, Match after
		// Next. The clicks that changed nothing send none, hence 3 in all and exactly one for 11.
		waitFor(() -> hits().size() == 3); // one read hit per article shown
		assertEquals(1, hits().stream().filter(h -> h.startsWith(TRACK + "11&")).count());

		a.findViewById(R.id.btnGalery).performClick(); // "Match" has no photos
		// With no photos the gallery button shows an error dialog instead of starting the gallery.
		assertEquals("There is error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aPhotoStillLoadingWhenTheUserPagesOnStaysOffTheNextArticle() throws Exception {
		content.put("www.news.example/rss/foot.xml", items);
		content.put("www.news.example/img/a1.png", ServedContent.png(200, 150));
		// AsyncTasks wait in this executor until runNext or runAll, which lets the test put the
		// page change between the feed load and the photo download.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		a = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
				.putExtra("URL", FEED).putExtra("POS", 1)).setup().get();
		tasks.runNext(); // the feed: "But" shows, its photo queued
		idle();
		a.findViewById(R.id.btnNextArt).performClick();
		// The queued download of But's photo runs only after Match is showing; it must not land on
		// Match's image view.
		tasks.runAll();
		idle();
		assertEquals("Match", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
		// The resource id shows the image view still holds the default drawable.
		assertEquals(R.drawable.image_default, shadowOf(((ImageView) a.findViewById(R.id.imgDetail)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sharesByFacebookTwitterAndEmail() throws Exception {
		content.put("www.news.example/rss/foot.xml", items);
		open(1);
		a.findViewById(R.id.btnFace).performClick();
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Share on facebook", shadowOf(share).getTitle().toString());
		// The dialog's view is an EditText filled with title and link; the test replaces the text
		// before posting.
		EditText text = (EditText) shadowOf(share).getView();
		assertEquals("But " + HOST + "a/11", text.getText().toString());
		text.setText("Bravo");
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The adapter keeps the posted status, so "Bravo" proves the edited text was sent.
		assertEquals("Bravo", a.socialAuthAdapter.getStatus());
		assertEquals("message posted on facebook", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btnTwitter).performClick();
		assertEquals("Share on twitter", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

		a.findViewById(R.id.btnEmail).performClick();
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("But", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(HOST + "a/11", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] {""}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void offlineTheCachedFeedShowsAndTheHitIsQueued() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Util.getFileMD5Internal names the feed's cache file; with the network off, this copy is
		// the only source.
		Files.write(Util.getFileMD5Internal(app, FEED).toPath(), items.getBytes("UTF-8")); // left by the news list
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		open(1);
		a.findViewById(R.id.btnNextArt).performClick();
		// Queued hits are joined with ';' in "trackUrls". The split of ";A;B" gives "", A and B,
		// so three parts mean two queued hits.
		String queued = PreferenceManager.getDefaultSharedPreferences(app).getString("trackUrls", "");
		String[] urls = queued.split(";");
		assertEquals(3, urls.length);
		assertEquals("", urls[0]);
		assertTrue(urls[1].startsWith(TRACK + "11&delayed=true&originTimeStamp="));
		assertTrue(urls[2].startsWith(TRACK + "12&delayed=true&"));
		// Nothing reached the tracker while offline; both hits are marked delayed=true instead.
		assertTrue(hits().isEmpty());
	}

	@Test
	public void fullscreenVideoEndsWhenTheUserLeaves_theArticleShowsOnReturn() throws Exception {
		content.put("www.news.example/rss/foot.xml", items);
		open(1);
		// Calling onShowCustomView stands for a video going fullscreen, which hides the article's
		// WebView frame.
		shadowOf(web()).getWebChromeClient().onShowCustomView(new View(a), () -> {});
		assertEquals(View.GONE, a.findViewById(R.id.frame_webview).getVisibility());
		// Stopping and restarting the activity must end the custom view and bring back the article
		// in portrait.
		c.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.frame_webview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.fullscreen_custom_content).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
	}

	@Test
	public void feedThatFailsShowsTheErrorDialogAndCloses() throws Exception {
		// No feed was put, so the load fails and open() waits for the error dialog.
		open(1);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("There is error", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
