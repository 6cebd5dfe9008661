/*
 * Tests the contents screen of an issue. The summary XML served for key K12 becomes list rows
 * carrying up to three rubriek levels plus an intro line, and tapping a row that has an article
 * starts ArticleActivity. The offline test writes the summary and article to the DB with
 * ArticleScreens.storeOffline, then cuts the network so the rows come from the DB. open() passes
 * the extras the covers list uses and waits for the adapter. The last test instead waits for the
 * progress dialog to close, because a missing summary never sets an adapter.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {
	@Rule
	public ServedContent content = new ServedContent();
	private ArticleScreens screens;

	@Before
	public void setUp() throws Exception {
		screens = new ArticleScreens(content);
	}

	/** Opened from the covers list, as CoversListActivity puts the extras; waits for the list. */
	private ArticleListActivity open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class);
		i.putExtra("visible", true);
		i.putExtra("keyCode", "K12");
		i.putExtra("editionCode", "SF");
		final ArticleListActivity a = Robolectric.buildActivity(ArticleListActivity.class, i).setup().get();
		// The list adapter is only set once loading has ended, so its presence marks the end of
		// the load.
		ServedContent.waitFor(() -> a.getListAdapter() != null);
		return a;
	}

	private static String text(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		// Returns null when the row has no view with that id. This lets tests assert that a level
		// or intro line is absent rather than merely blank.
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void onlineContentsShowRubriekenAndOpenTheTappedArticle() throws Exception {
		screens.summary("K12", ArticleScreens.SUMMARY);
		ArticleListActivity a = open();

		ListView list = a.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View edito = list.getAdapter().getView(0, null, list), psg = list.getAdapter().getView(1, null, list);
		assertEquals("Foot & co", text(edito, R.id.niveau_1_titel)); // the feed's "&amp;amp;" reads as "&"
		assertNull(text(edito, R.id.niveau_2_titel));
		// Article 11 sits directly in the level-1 rubriek. Its row shows its titel "Edito" in the
		// level-3 slot and its inleiding "Le mot" as the article line.
		assertEquals("Edito", text(edito, R.id.niveau_3_titel));
		assertEquals("Le mot", text(edito, R.id.artikel_titel));
		assertEquals("Foot & co", text(psg, R.id.niveau_1_titel));
		assertEquals("Ligue 1", text(psg, R.id.niveau_2_titel));
		assertEquals("PSG", text(psg, R.id.niveau_3_titel));
		// Article 12's inleiding is empty, and its row then has no artikel_titel view.
		assertNull(text(psg, R.id.artikel_titel));

		// Position 1 is article 12 under Ligue 1. Its id and the editionCode extra are passed on
		// to the article screen.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("selectedArticleId", 0));
		assertEquals("SF", next.getStringExtra("editionCode"));
	}

	@Test
	public void offlineContentsComeFromTheStoredIssueAndOnlyArticlesOpen() throws Exception {
		// a rubriek without articles is stored as a row of its own (left join), with no article to open
		screens.summary("K12", ArticleScreens.SUMMARY.replace("</summary>", "<rubriek niveau=\"1\" naam=\"Pub\"></rubriek></summary>"));
		ArticleScreens.storeOffline("K12", 12);
		screens.summary("K12", "<summary/>"); // the server's summary is not asked for offline
		ArticleScreens.offline();
		ArticleListActivity a = open();

		ListView list = a.getListView();
		// Offline there are three rows: Edito, PSG and the stored rubriek Pub, which has no
		// article.
		assertEquals(3, list.getAdapter().getCount());
		View edito = list.getAdapter().getView(0, null, list), psg = list.getAdapter().getView(1, null, list);
		assertEquals("Foot & co", text(edito, R.id.niveau_1_titel));
		assertEquals("Edito", text(edito, R.id.niveau_3_titel));
		// offline the level-2 rubriek knows its parent by id only: its own name alone is shown
		assertNull(text(psg, R.id.niveau_1_titel));
		assertEquals("Ligue 1", text(psg, R.id.niveau_2_titel));
		assertEquals("PSG", text(psg, R.id.niveau_3_titel));
		assertEquals("Pub", text(list.getAdapter().getView(2, null, list), R.id.niveau_1_titel));

		// Row 2 is Pub, which has no article, so tapping it starts nothing. Row 0 opens article
		// 11.
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(list).performItemClick(0);
		assertEquals(11, shadowOf(a).getNextStartedActivity().getIntExtra("selectedArticleId", 0));
	}

	@Test
	public void noContentsLeaveTheListEmpty() throws Exception {
		// online without a summary on the server (404): the list gets no adapter
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtra("visible", true).putExtra("keyCode", "K12");
		ArticleListActivity a = Robolectric.buildActivity(ArticleListActivity.class, i).setup().get();
		// The progress dialog is the latest dialog shown. Its closing is the only sign that the
		// failed load has finished.
		final Dialog progress = ShadowDialog.getLatestDialog();
		ServedContent.waitFor(() -> !progress.isShowing());
		assertNull(a.getListAdapter());

		// offline with nothing stored for the issue: an empty list
		ArticleScreens.offline();
		// Offline with nothing stored, an adapter is still set but it holds no rows.
		assertEquals(0, open().getListAdapter().getCount());
	}
}
