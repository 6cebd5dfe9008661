/*
 * Tests the kiosk's list of issues for sale. A dates feed lists the dates, and for each date a
 * covers feed gives that date's publications, which become one row. issuesForSale serves both
 * feeds; it is static, so other tests in the package can call it. open() waits until either the
 * list adapter is set or the empty view shows, so both the listing and the subscriber case can be
 * awaited. A subscriber's kiosk stays empty, and the server log shows it never asks for the dates.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KioskActivityTest {
	@Rule public ServedContent content = new ServedContent();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Serves the feeds before any activity is built in a test.
		issuesForSale(content);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The issue dates the kiosk lists and each date's publications. */
	static void issuesForSale(ServedContent content) throws Exception {
		content.put("www.newsfeed.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Makr_PublicationDates_groupCode=SF",
				"<publicationDates><publicationDate value=\"20130703\"/><publicationDate value=\"20130626\"/></publicationDates>");
		// Each entry is a date value, its displayed date and the issue number; for example
		// 20130626 serves 26 juin 2013 with the keys SF-26 and SFS-26.
		for (String[] d : new String[][] { { "20130703", "3 juillet 2013", "27" }, { "20130626", "26 juin 2013", "26" } }) {
			content.put("www.publisher.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Makr_Covers_groupCode=SF_lang=fr_date=" + d[0] + "_device=android",
					"<publications><publication editionCode=\"SF\" date=\"" + d[1] + "\" publicationKey=\"SF-" + d[2] + "\">Sport " + d[2] + "</publication>"
							+ "<publication editionCode=\"SFS\" date=\"" + d[1] + "\" publicationKey=\"SFS-" + d[2] + "\">Mercato</publication></publications>");
		}
	}

	private KioskActivity open() throws Exception {
		KioskActivity a = Robolectric.buildActivity(KioskActivity.class).setup().get();
		// Either outcome ends the wait.
		ServedContent.waitFor(() -> a.getListAdapter() != null || a.findViewById(R.id.kiosk_empty).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void listsTheIssuesForSaleAndATapOpensThatIssuesBuyScreen() throws Exception {
		KioskActivity a = open();
		ListView list = a.getListView();
		// Two dates served, two rows.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 is the second date, 20130626; each of its two publication titles ends with a
		// newline.
		assertEquals("Sport 26\nMercato\n", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("26 juin 2013", ((TextView) row.findViewById(R.id.nummer)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyMagazineActivity.class.getName(), buy.getComponent().getClassName());
		// The keyCode handed on is the SF publication's key for the tapped date.
		assertEquals("SF-26", buy.getStringExtra("keyCode"));
		// the buy screen finds the tapped issue by the date handed on
		BuyMagazineActivity b = Robolectric.buildActivity(BuyMagazineActivity.class, buy).setup().get();
		assertEquals("26 juin 2013", ((TextView) b.findViewById(R.id.publicationDate)).getText().toString());
	}

	@Test
	public void aSubscriberSeesNoIssuesForSale() throws Exception {
		DBAdapter db = new DBAdapter(app).open();
		// Credentials marked OK make the user a subscriber.
		db.insertCredentials("code");
		db.updateCredentials("OK");
		db.close();
		KioskActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.kiosk_empty).getVisibility());
		assertEquals(app.getString(R.string.empty_section_kiosk), ((TextView) a.findViewById(R.id.kiosk_empty)).getText().toString());
		// No adapter is set at all, so the list has no rows.
		assertNull(a.getListView().getAdapter());
		// The received requests serve as the failure message; none of them may ask for
		// PublicationDates.
		assertTrue(ServerStandIn.received().toString(), ServerStandIn.received().stream().noneMatch(r -> r[1].contains("PublicationDates")));
	}
}
