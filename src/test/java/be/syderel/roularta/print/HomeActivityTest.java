/*
 * Tests the home screen, which shows the current issue from a served covers feed and sends its
 * buttons to help, demo, covers and buying. ISSUE holds two publications of the same date, an SF
 * issue and an SFS supplement, whose titles the screen joins with newlines. An issue counts as
 * bought when a bought publication with the same key is stored through DBAdapter. home() waits for
 * the loading dialogs to close, so the buttons are only clicked once the feed has been handled.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.sport.fr.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	static final String COVERS = "www.print-content.example/cs/ContentServer_pagename=Roularta_Extern_Rest_Makr_Covers_groupCode=SF_lang=fr";
	/**
	 * The cover both publications point to; it is served as a PNG in the first test only.
	 */
	static final String COVER = "www.print-content.example/covers/27.png";
	/**
	 * Two publications dated 3 juillet 2013; the SF one has the key SF-2013-27, which the buy
	 * screen receives as keyCode.
	 */
	static final String ISSUE = "<publications><publication editionCode=\"SF\" year=\"2013\" nr=\"27\" date=\"3 juillet 2013\" publicationKey=\"SF-2013-27\" cover=\"http://" + COVER + "\">Sport &amp; Vie n° 27</publication>"
			+ "<publication editionCode=\"SFS\" year=\"2013\" nr=\"27\" date=\"3 juillet 2013\" publicationKey=\"SFS-2013-27\" cover=\"http://" + COVER + "\">Supplément Mercato</publication></publications>";
	@Rule
	public ServedContent content = new ServedContent();

	private HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
		IssueContent.waitForLoading();
		return home;
	}

	private Intent click(HomeActivity home, int button) {
		home.findViewById(button).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void showsTheCurrentIssueAndItsButtonsLeadToHelpDemoCoversAndBuying() throws Exception {
		// Serves the feed and a 30 by 40 cover; the height of 40 checked below shows the cover was
		// decoded.
		content.put(COVERS, ISSUE).put(COVER, ServedContent.png(30, 40));
		HomeActivity home = home();
		ServedContent.waitFor(() -> ((ImageView) home.findViewById(R.id.HuidigeEditie)).getDrawable() != null);
		// Each publication's title ends with a newline, the supplement's too.
		assertEquals("Sport & Vie n° 27\nSupplément Mercato\n", ((TextView) home.findViewById(R.id.publication)).getText().toString());
		assertEquals("3 juillet 2013", ((TextView) home.findViewById(R.id.publicationDate)).getText().toString());
		assertEquals(40, ((ImageView) home.findViewById(R.id.HuidigeEditie)).getDrawable().getIntrinsicHeight());

		assertEquals(HelpActivity.class.getName(), click(home, R.id.top_question).getComponent().getClassName());
		assertEquals(DemoActivity.class.getName(), click(home, R.id.homeDemo).getComponent().getClassName());
		Intent covers = click(home, R.id.homeInhoud);
		assertEquals(CoversListActivity.class.getName(), covers.getComponent().getClassName());
		// keyCode is the date 3 juillet 2013 written as 20130703.
		assertEquals("20130703", covers.getStringExtra("keyCode"));
		assertEquals("SF", covers.getStringExtra("editionCode"));
		// The issue is not bought, so visible is false; the default of true makes a missing extra
		// fail.
		assertFalse(covers.getBooleanExtra("visible", true));
		Intent buy = click(home, R.id.homeDitNummer);
		assertEquals(BuyMagazineActivity.class.getName(), buy.getComponent().getClassName());
		// The buy screen gets the date as datum and the publication key as keyCode.
		assertEquals("20130703", buy.getStringExtra("datum"));
		assertEquals("SF-2013-27", buy.getStringExtra("keyCode"));
	}

	@Test
	public void aBoughtIssueOpensItsCoversReadableFromBothButtons() throws Exception {
		content.put(COVERS, ISSUE);
		// Stored with the feed's key and date and marked bought, so the home screen treats issue
		// 27 as bought.
		Publication bought = new Publication();
		bought.setKey("SF-2013-27");
		bought.setDate("3 juillet 2013");
		bought.setEditionCode("SF");
		bought.setBought(true);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertPublication(bought);
		db.close();
		HomeActivity home = home();
		// Both the contents button and the buy button then lead to the readable covers.
		for (int button : new int[] { R.id.homeInhoud, R.id.homeDitNummer }) {
			Intent covers = click(home, button);
			assertEquals(CoversListActivity.class.getName(), covers.getComponent().getClassName());
			assertEquals("20130703", covers.getStringExtra("keyCode"));
			// The default of false makes a missing extra fail.
			assertTrue(covers.getBooleanExtra("visible", false));
		}
	}

	@Test
	public void withoutContentTheButtonsSayItAndOpenNothing() throws Exception {
		// Nothing is served, so the feed fails and there is no issue to open.
		HomeActivity home = home();
		assertNull(click(home, R.id.homeInhoud));
		assertEquals(home.getString(R.string.home_error), ShadowToast.getTextOfLatestToast());
		assertNull(click(home, R.id.homeDitNummer));
		// nor the menu's tabs: the error dialog
		assertEquals("Error loading, verify your network connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void leftBeforeTheMenuRequestFailsShowsNoErrorDialog() throws Exception {
		// Holds back the AsyncTasks so that the activity can finish before the menu request runs.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.finish();
		// Runs the held tasks after finish(), then idles the main looper so their results are
		// delivered.
		tasks.runAll();
		shadowOf(getMainLooper()).idle();
		// the covers' progress dialog only, no error dialog
		assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
	}
}
