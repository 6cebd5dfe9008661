/*
 * Tests the demo-issues screen and provides helpers the download test reuses. With nothing stored,
 * DemoActivity reads the Demo feed for its dates, fetches the covers for each date, stores them as
 * demo publications and lists them. With a demo issue already in the DB, it lists that issue and
 * sends no Demo request. The top button starts DownloadMagazineOfflineService after a
 * confirmation. For an issue stored offline it deletes the issue instead, and its icon switches
 * between the download and delete drawables.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.service.DownloadMagazineOfflineService;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
	private static final String COVER = "www.newsportal.example/covers/25.png";
	private static final String FEEDS = "www.newsportal.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Makr_";
	@Rule
	public ServedContent content = new ServedContent();

	/**
	 * Builds a covers feed with one publication whose cover URL is COVER, so every issue shares
	 * the 20x28 image. For example, covers("SF-2013-25", "25", "19 juin 2013") gives issue 25 of
	 * 19 June.
	 */
	static String covers(String key, String nr, String date) {
		return "<publications><publication editionCode=\"SF\" year=\"2013\" nr=\"" + nr + "\" date=\"" + date + "\" publicationKey=\"" + key
				+ "\" cover=\"http://" + COVER + "\">Magazine Sport n° " + nr + "</publication></publications>";
	}

	/**
	 * Reads the DB's free publications, demo or non-demo as the flag selects, into Publication
	 * objects, and closes the cursor and DB before returning.
	 */
	static List<Publication> stored(boolean demo) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getAllFreePublications(demo);
		List<Publication> all = new ArrayList<Publication>();
		while (c.moveToNext()) {
			all.add(DatabaseModelUtils.getPublicationFromDatabase(c));
		}
		c.close();
		db.close();
		return all;
	}

	private DemoActivity demo() throws Exception {
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// The list is filled only after loading ends, so tests wait before reading it.
		IssueContent.waitForLoading();
		return demo;
	}

	@Test
	public void listsTheDemoIssuesOfEachDateStoredAsDemoAndOpensOne() throws Exception {
		content.put(FEEDS + "Demo_groupCode=SF", "<demo><publicationDate value=\"20130619\"/><publicationDate value=\"20130626\"/></demo>")
				.put(FEEDS + "Covers_groupCode=SF_lang=fr_date=20130619_device=android", covers("SF-2013-25", "25", "19 juin 2013"))
				.put(FEEDS + "Covers_groupCode=SF_lang=fr_date=20130626_device=android", covers("SF-2013-26", "26", "26 juin 2013"))
				.put(COVER, ServedContent.png(20, 28));
		DemoActivity demo = demo();

		// Each of the two dates contributes one issue, and both are stored with the demo flag.
		assertEquals(2, stored(true).size()); // both dates, stored as demo issues
		assertEquals(2, demo.getListAdapter().getCount());
		// Row 1 is issue 25 of 19 June and row 0 is issue 26, so the later date is listed first.
		View row = demo.thumbs.getView(1, null, demo.getListView());
		// The label is built from coversNumber, the issue number, coversFrom and the date text.
		assertEquals(demo.getString(R.string.coversNumber) + " 25 " + demo.getString(R.string.coversFrom) + " 19 juin 2013", ((TextView) row.findViewById(R.id.nummer)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.icon);
		ServedContent.waitFor(() -> icon.getDrawable() != null && icon.getDrawable().getIntrinsicHeight() == 28);
		assertEquals(28, icon.getDrawable().getIntrinsicHeight());

		shadowOf(demo.getListView()).performItemClick(0);
		Intent contents = shadowOf(demo).getNextStartedActivity();
		assertEquals(ArticleListActivity.class.getName(), contents.getComponent().getClassName());
		assertEquals("SF-2013-26", contents.getStringExtra("keyCode"));
		assertTrue(contents.getBooleanExtra("visible", false));
	}

	/**
	 * Gives the resource id the drawable was created from, which tells the download and delete
	 * icons apart.
	 */
	static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks that the latest dialog shows the given message, presses its positive button and idles
	 * the looper so the click's posted work runs.
	 */
	static void confirm(int message) {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void storedDemoIssuesAreShownFromTheDbAndDownloadedOrDeleted() throws Exception {
		// The issue has only key, number and demo flag set. It is inserted directly so that the
		// screen must show it from the DB.
		Publication issue = new Publication();
		issue.setKey("SF-2013-25");
		issue.setNr("25");
		issue.setDemo(true);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertPublication(issue);
		db.close();
		DemoActivity demo = demo();
		assertEquals(1, demo.getListAdapter().getCount());
		// No recorded request has "Makr/Demo" in its second field, so the stored issue stopped the
		// Demo feed from being requested.
		assertTrue(ServerStandIn.received().stream().noneMatch(r -> r[1].contains("Makr/Demo")));
		ImageButton button = (ImageButton) demo.findViewById(R.id.top_download);
		assertEquals(R.drawable.print_top_download, icon(button));
		button.performClick();
		confirm(R.string.offline_warning);
		assertEquals(DownloadMagazineOfflineService.class.getName(), shadowOf(demo.getApplication()).getNextStartedService().getComponent().getClassName());
		// The icon switches to delete as soon as the service is started, without waiting for the
		// download.
		assertEquals(R.drawable.print_top_delete, icon(button));

		issue.setStoredOffline(true);
		// The issue is marked stored offline in the DB by hand, and the screen is reopened so it
		// reads that state.
		db.open().updatePublicationStoredOffline(issue);
		db.close();
		demo = demo();
		button = (ImageButton) demo.findViewById(R.id.top_download);
		assertEquals(R.drawable.print_top_delete, icon(button));
		button.performClick();
		confirm(R.string.offline_delete);
		// The delete runs in the background, so the DB is only checked after loading ends.
		IssueContent.waitForLoading();
		// get(0) is the only demo issue stored.
		assertFalse(stored(true).get(0).getStoredOffline());
		assertEquals(R.drawable.print_top_download, icon(button));
	}
}
