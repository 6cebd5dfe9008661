/*
 * Tests the list of publications in one dated issue. The rule serves the 3 July 2013 issue feed
 * under COVERS and a 20x28 cover. covers() opens the list with Home's extras and waits for
 * IssueContent's loading, and the download test reuses both covers() and COVERS. The cases follow
 * a row to its contents screen, follow an unbought issue from its paid article to the buy screen,
 * and start offline with nothing stored.
 */
package be.syderel.roularta.print;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.sport.fr.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoversListActivityTest {
	/**
	 * Key of the dated covers request: group SF, language fr, date 20130703, device android.
	 */
	static final String COVERS = "www.publisher.example/cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Covers_groupCode=SF_lang=fr_date=20130703_device=android";
	@Rule
	public ServedContent content = new ServedContent();

	@Before
	public void serve() throws Exception {
		content.put(COVERS, HomeActivityTest.ISSUE).put(HomeActivityTest.COVER, ServedContent.png(20, 28));
	}

	/** The covers list of the 3 July issue as Home opens it: readable (bought) or not. */
	static CoversListActivity covers(boolean visible) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CoversListActivity.class);
		// Here keyCode is the issue date, not a publication key. The rows carry the publication
		// keys.
		i.putExtra("keyCode", "20130703");
		i.putExtra("editionCode", "SF");
		i.putExtra("visible", visible);
		CoversListActivity covers = Robolectric.buildActivity(CoversListActivity.class, i).setup().get();
		// Waits until loading has ended, so the adapter is filled before the caller counts rows.
		IssueContent.waitForLoading();
		return covers;
	}

	/**
	 * Taps a row and returns the intent it started, or null if nothing was started.
	 */
	private static Intent open(android.app.ListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void listsTheIssuesPublicationsAndOpensTheirContents() throws Exception {
		CoversListActivity covers = covers(true);
		assertEquals(2, covers.getListAdapter().getCount());
		// Row 1 is the supplement. thumbs is the activity's adapter field, used here to build the
		// row view directly.
		View row = covers.thumbs.getView(1, null, covers.getListView());
		assertEquals("Supplément Mercato", ((TextView) row.findViewById(R.id.title)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// Waits until the icon holds the served 20x28 cover specifically, not just any drawable.
		ServedContent.waitFor(() -> icon.getDrawable() != null && icon.getDrawable().getIntrinsicHeight() == 28);
		assertEquals(28, icon.getDrawable().getIntrinsicHeight());

		Intent contents = open(covers, 0);
		assertEquals(ArticleListActivity.class.getName(), contents.getComponent().getClassName());
		// Row 0 passes its own publication key, SF-2013-27, plus the edition code and the visible
		// flag from the list's intent.
		assertEquals("SF-2013-27", contents.getStringExtra("keyCode"));
		assertEquals("SF", contents.getStringExtra("editionCode"));
		assertTrue(contents.getBooleanExtra("visible", false));
	}

	@Test
	public void anUnreadableIssuesArticleLeadsToTheBuyScreenOfThatIssue() throws Exception {
		// A summary whose single article, 11, is marked paid.
		content.put("www.print-content.example/cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Summary_pubKey=SF-2013-27",
				"<summary><rubriek niveau=\"1\" naam=\"Foot\"><artikel id=\"11\" pagina=\"4\" titel=\"Edito\" inleiding=\"\" status=\"paid\"/></rubriek></summary>");
		CoversListActivity covers = covers(false);
		// For an issue that has not been bought, the download button is invisible.
		assertEquals(View.INVISIBLE, covers.findViewById(R.id.top_download).getVisibility());
		// The contents screen is built from the intent row 0 started, so visible=false carries
		// through to it.
		ArticleListActivity articles = Robolectric.buildActivity(ArticleListActivity.class, open(covers, 0)).setup().get();
		IssueContent.waitForLoading();
		Intent buy = open(articles, 0);
		// In an unbought issue, tapping the paid article opens the buy screen with that issue's
		// key and date.
		assertEquals(BuyMagazineActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("SF-2013-27", buy.getStringExtra("keyCode"));
		assertEquals("3 juillet 2013", buy.getStringExtra("datum"));
		BuyMagazineActivity screen = Robolectric.buildActivity(BuyMagazineActivity.class, buy).setup().get();
		shadowOf(getMainLooper()).idle();
		// With datum present the buy screen stays open, unlike the case without a date in
		// BuyMagazineActivityTest.
		assertFalse(screen.isFinishing());
		assertEquals("3 juillet 2013", ((TextView) screen.findViewById(R.id.publicationDate)).getText().toString());
	}

	@Test
	public void offlineWithNothingStoredTheListIsEmptyAndNothingDownloads() throws Exception {
		// The network is cut before the list opens, and nothing is stored in the DB.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CoversListActivity covers = covers(true);
		assertEquals(0, covers.getListAdapter().getCount());
		covers.findViewById(R.id.top_download).performClick();
		assertEquals(covers.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
		// The download tap only shows the no-internet toast and starts no service.
		assertEquals(null, shadowOf(covers.getApplication()).getNextStartedService());
	}
}
