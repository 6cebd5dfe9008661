/*
 * Robolectric tests for MeerVanOnsActivity, a screen that fetches an XML list of apps grouped by
 * category and lays it out under firstLayout. Each test builds the activity against content that
 * the ServedContent rule serves. The @Before step stores a parsed tab tree on the Application, so
 * the screen starts as it would when opened from a menu. The first test checks the layout order,
 * cover loading and the intent a tap starts. The second serves no feed and checks that the error
 * dialog closes the activity.
 */
package be.syderel.roularta.be.ui;

import static be.syderel.roularta.ServedContent.waitFor;
import static be.syderel.roularta.be.ui.NewsContent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.XmlParser;
import be.syderel.roularta.sport.fr.R;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeerVanOnsTest {
	/**
	 * The rule serves only what a test puts; the error test puts nothing, and its load fails.
	 */
	@Rule public ServedContent content = new ServedContent();

	@Before
	public void tabsLoadedBefore() { // by Home or the news list, whose menu opens this screen
		((Application) RuntimeEnvironment.getApplication()).setResult(XmlParser.parseTabCategoryEntry(new ByteArrayInputStream(
				"<webfeeds><view name=\"Sport\" logoHD=\"\"><feed name=\"Football\" url=\"u\"/></view></webfeeds>".getBytes())));
	}

	/**
	 * Reads the text_meer label of the i-th app cell in a row, so cells must be the row's direct
	 * children in display order.
	 */
	static String text(ViewGroup row, int i) {
		return ((TextView) row.getChildAt(i).findViewById(R.id.text_meer)).getText().toString();
	}

	@Test
	public void showsDescriptionCategoriesAndAppsTwoARow_tapOpensTheApp() throws Exception {
		// The served list has an empty, unnamed rubriek, a Sport rubriek of three apps (only Foot
		// has a cover) and a News rubriek whose single app links to a web page.
		content.put("content.example/test/moreaboutus.jsp_lang=fr_device=ANDROID_SMARTPHONE", "<meervanons><description><![CDATA[Nos autres apps]]></description>"
				+ "<rubriek></rubriek><rubriek name=\"Sport\"><app omschrijving=\"Foot\" url=\"market://details?id=a\" cover=\"http://content.example/c/a.png\"/>"
				+ "<app omschrijving=\"Velo\" url=\"market://details?id=b\" cover=\"\"/><app omschrijving=\"Golf\" url=\"market://details?id=g\" cover=\"\"/></rubriek>"
				+ "<rubriek name=\"News\"><app omschrijving=\"Actu\" url=\"http://www.news.example/app\" cover=\"\"/></rubriek></meervanons>");
		content.put("content.example/c/a.png", ServedContent.png(60, 60));
		MeerVanOnsActivity a = Robolectric.buildActivity(MeerVanOnsActivity.class).setup().get();
		ViewGroup page = a.findViewById(R.id.firstLayout);
		// Only the description is present before the feed is parsed, so a second child means the
		// rows have been built.
		waitFor(() -> page.getChildCount() > 1);
		assertEquals("Nos autres apps", ((TextView) a.findViewById(R.id.meer_description)).getText().toString());
		// description, then per category (the one without a name is left out): line, name, line, rows of two apps
		assertEquals(10, page.getChildCount());
		assertEquals("Sport", ((TextView) page.getChildAt(2)).getText().toString());
		// Indices follow that order: 0 description, 1–3 Sport's line, name and line, 4–5 Sport's
		// rows, 6–8 News's line, name and line, 9 News's row.
		ViewGroup row1 = (ViewGroup) page.getChildAt(4), row2 = (ViewGroup) page.getChildAt(5), row3 = (ViewGroup) page.getChildAt(9);
		assertEquals("Foot", text(row1, 0));
		assertEquals("Velo", text(row1, 1));
		// With an odd number of apps, the last row holds a single cell.
		assertEquals(1, row2.getChildCount());
		assertEquals("Golf", text(row2, 0));
		assertEquals("News", ((TextView) page.getChildAt(7)).getText().toString());
		assertEquals("Actu", text(row3, 0));
		ImageView cover = row1.getChildAt(0).findViewById(R.id.image_meer);
		// Foot is the only app with a cover; an intrinsic width of 60 matches the served 60×60
		// PNG.
		waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 60);

		// The web link is checked rather than a market one: the tap must start ACTION_VIEW on the
		// app's url as given.
		row3.getChildAt(0).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.news.example/app", open.getDataString());
		assertNull(XmlParser.parseMeerVanOns(new ByteArrayInputStream("<meervanons><app omschrijving=\"x\" url=\"u\" cover=\"c\"/></meervanons>".getBytes()))); // an app outside any category spoils the page
	}

	@Test
	public void feedThatFailsShowsTheErrorDialogAndCloses() throws Exception {
		MeerVanOnsActivity a = Robolectric.buildActivity(MeerVanOnsActivity.class).setup().get();
		// The dialog appears only after the failed load returns, so the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Error loading, verify your network connection", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work posted by the button finish before finishing is
		// checked.
		idle();
		assertTrue(a.isFinishing());
	}
}
