/*
 * Robolectric tests for ListActivity, the news list. The @Before serves a tab feed with an unnamed
 * view, "Sport" with Football and Tennis, and "Autre", plus a one-item Tennis feed. The activity
 * puts the first named view's feeds in main_menu and shows the first feed in a pull-to-refresh
 * list, whose row 0 is a header. Tests cover switching feeds, opening an article and the menu,
 * pull-to-refresh from the cached copy, and load failures. A failure shows a dialog only while the
 * user is still on the screen.
 */
package be.syderel.roularta.be.ui;

import static be.syderel.roularta.ServedContent.waitFor;
import static be.syderel.roularta.be.ui.NewsContent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.sport.fr.R;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
	@Rule public ServedContent content = new ServedContent();
	static final String FOOT = HOST + "rss/foot.xml";
	ListActivity a;
	ListView list;

	@Before
	public void tabs() throws Exception {
		// the first view has no name and is left out
		content.put(TABS, "<webfeeds><view logoHD=\"\"/><view name=\"Sport\" logoHD=\"" + HOST + "tab.png\"><feed name=\"Football\" url=\"" + FOOT
				+ "\"/><feed name=\"Tennis\" url=\"" + HOST + "rss/tennis.xml\"/></view>"
				+ "<view name=\"Autre\" logoHD=\"\"><feed name=\"Velo\" url=\"" + HOST + "rss/velo.xml\"/></view></webfeeds>");
		// Tennis is served for every test; each test puts its own Football feed, or none.
		content.put("www.news.example/rss/tennis.xml", rss(item("21", "Ace", null)));
	}

	void start() {
		a = Robolectric.buildActivity(ListActivity.class).setup().get();
		// Counts seen on this ListView are two above the number of items: 2 for none, 3 for one, 4
		// for two.
		list = a.listContent.getRefreshableView();
	}

	String title(int position) { // position 0 is the pull-to-refresh header
		return ((TextView) list.getChildAt(position).findViewById(R.id.txt_title)).getText().toString();
	}

	@Test
	public void showsTheFirstTabsFeedsAndItems_otherFeed_article_menu() throws Exception {
		content.put("www.news.example/rss/foot.xml", rss(item("11", "But", "Jean", "p1|Photo 1", "p2|Photo 2"), item("12", "Match", null)));
		content.put("www.news.example/img/p1_t.png", ServedContent.png(120, 90));
		start();
		waitFor(() -> list.getCount() == 4);
		assertEquals(2, a.main_menu.getChildCount());
		TextView foot = a.main_menu.getChildAt(0).findViewById(R.id.txtmenu), tennis = a.main_menu.getChildAt(1).findViewById(R.id.txtmenu);
		// Feed names appear in upper case in the menu.
		assertEquals("FOOTBALL", foot.getText().toString());
		assertEquals("TENNIS", tennis.getText().toString());
		assertTrue(foot.isSelected());
		assertEquals("But", title(1));
		assertEquals("Tue, 02 Jul 2013 10:15:00 +0200", ((TextView) list.getChildAt(1).findViewById(R.id.txt_date)).getText().toString());
		ImageView thumb = list.getChildAt(1).findViewById(R.id.img_item);
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable && thumb.getDrawable().getIntrinsicWidth() == 120);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_camera).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.img_camera).getVisibility());
		// Three views, one without a name, leave 2 categories.
		assertEquals(2, ((Application) a.getApplication()).getResult().getNbCategory());

		a.main_menu.getChildAt(1).performClick();
		waitFor(() -> list.getCount() == 3);
		assertEquals("Ace", title(1));
		assertTrue(tennis.isSelected() && !foot.isSelected());
		// Position 1 is the first item; the same 1-based number is passed as POS.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(HOST + "rss/tennis.xml", article.getStringExtra("URL"));
		assertEquals(1, article.getIntExtra("POS", -1));

		a.findViewById(R.id.btn_menu).performClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The menu's entry 2 is the view's name, and entry 3 opens MeerVanOnsActivity.
		assertEquals("Sport", menu.getAdapter().getItem(2).toString());
		assertEquals("Nos Apps", menu.getAdapter().getItem(3).toString());
		menu.performItemClick(null, 3, 3);
		assertEquals(MeerVanOnsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	void pull() throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// Down at y=10, then moves at 20, 70 … 770 and up at 800, a drag long enough to start a
		// refresh.
		a.listContent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y < 800; y += 50) a.listContent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		a.listContent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
		// Refreshing must already be on when ACTION_UP returns; the wait then lets it end.
		assertTrue(a.listContent.isRefreshing());
		waitFor(() -> !a.listContent.isRefreshing());
	}

	@Test
	public void pullShowsTheCachedFeedAndSetsTheLabel_nextPullTheFreshOne() throws Exception {
		content.put("www.news.example/rss/foot.xml", rss(item("11", "But", null)));
		start();
		waitFor(() -> list.getCount() == 3);
		content.put("www.news.example/rss/foot.xml", rss(item("13", "Nouveau", null), item("14", "Autre", null)));
		// Set to "x" first, so the regex match proves the pull wrote the date label.
		a.listContent.setLastUpdatedLabel("x");
		pull();
		TextView label = list.getChildAt(0).findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		assertTrue(label.getText().toString().matches("Dernière mise à jour : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("But", title(1)); // the cached copy, refreshed in the background
		// Waits until the background refresh has stored the new feed in the cache file.
		waitFor(() -> new String(read(Util.getFileMD5Internal(a, FOOT))).contains("Nouveau"));
		pull();
		// The second pull shows that cached copy: two items, so 4.
		assertEquals(4, list.getCount());
		assertEquals("Nouveau", title(1));
	}

	static byte[] read(java.io.File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception e) {
			// A missing or unreadable file reads as empty, so waitFor keeps polling instead of
			// failing.
			return new byte[0];
		}
	}

	@Test
	public void feedThatFailsShowsTheErrorDialog() throws Exception {
		start(); // no football feed in the content
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Error loading, verify your network connection", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
		assertEquals(View.VISIBLE, a.listContent.getVisibility());
		// The list is shown even though it is empty: 2 rows, no items.
		assertEquals(2, list.getCount());
	}

	@Test
	public void feedThatFailsAfterTheUserLeftShowsNoDialog() throws Exception {
		content.put("www.news.example/rss/foot.xml", rss(item("11", "But", null)));
		start();
		waitFor(() -> list.getCount() == 3);
		// With its served file deleted, the Tennis load fails.
		new java.io.File(content.getRoot(), "www.news.example/rss/tennis.xml").delete();
		a.main_menu.getChildAt(1).performClick();
		// The activity is finished before the failed reply arrives, so no dialog may appear.
		a.finish();
		waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void feedTappedBeforeTheNextOneRepliesLeavesTheListAlone() throws Exception {
		start(); // no football feed in the content
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		a.main_menu.getChildAt(1).performClick(); // tennis, then football again before tennis replies
		a.main_menu.getChildAt(0).performClick();
		// The next dialog comes from the repeated Football failure.
		waitFor(() -> ShadowDialog.getLatestDialog() != first);
		assertEquals(2, list.getCount()); // tennis's item does not show under football
	}
}
