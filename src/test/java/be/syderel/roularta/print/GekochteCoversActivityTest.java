/*
 * Tests the list of bought issues, which is read from publications stored through DBAdapter rather
 * than from served feeds. setUp stores three issues, two bought and one not. Each test opens the
 * activity and waits for its adapter before reading rows. Taps go through the shadow ListView, and
 * the main looper is then idled so that work posted by the click runs before the started intent is
 * read. Subscriber credentials, also kept in the database, decide whether a tap opens the covers,
 * runs an online subscription check, or leads to registration.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.sport.fr.R;
import be.syderel.stubs.server.ServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GekochteCoversActivityTest {
	@Rule public ServedContent content = new ServedContent();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		DBAdapter db = new DBAdapter(app).open();
		// bought issues as the buy screen stores them (nr 27 also kept offline), and a free one
		db.insertPublication(issue("27", "3 juillet 2013", true, true));
		db.insertPublication(issue("26", "26 juin 2013", true, false));
		db.insertPublication(issue("25", "19 juin 2013", false, false));
		db.close();
	}

	/**
	 * Gives each issue two titles in the same publication; the list row joins them with a newline,
	 * as in "Sport 27\nMercato".
	 */
	private static Publication issue(String nr, String date, boolean bought, boolean offline) {
		Publication p = new Publication();
		p.setEditionCode("SF");
		p.setNr(nr);
		p.setDate(date);
		p.setKey("SF-" + nr);
		p.addPublicatieInZelfdePublication("Sport " + nr);
		p.addPublicatieInZelfdePublication("Mercato");
		p.setBought(bought);
		p.setStoredOffline(offline);
		return p;
	}

	private GekochteCoversActivity open() throws Exception {
		GekochteCoversActivity a = Robolectric.buildActivity(GekochteCoversActivity.class).setup().get();
		// The adapter is set asynchronously, so rows can only be read once it is non-null.
		ServedContent.waitFor(() -> a.getListAdapter() != null);
		return a;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the main looper so that anything the click posts runs first. Returns the started
	 * activity's class name, or null when nothing was started.
	 */
	private static String tap(GekochteCoversActivity a, int position) {
		shadowOf(a.getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void listsBoughtIssuesAndOpensTheCoversOfOneBoughtWithoutSubscription() throws Exception {
		GekochteCoversActivity a = open();
		ListView list = a.getListView();
		// Only the two bought issues are listed; issue 25, not bought, is left out.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sport 27\nMercato", text(row, R.id.title));
		assertEquals("3 juillet 2013", text(row, R.id.nummer));
		// Only issue 27, stored offline, shows the offline label; issue 26 shows an empty one.
		assertEquals(app.getString(R.string.offline_beschikbaar), text(row, R.id.offline));
		assertEquals("", text(list.getAdapter().getView(1, null, list), R.id.offline));

		shadowOf(list).performItemClick(0);
		Intent covers = shadowOf(a).getNextStartedActivity();
		assertEquals(CoversListActivity.class.getName(), covers.getComponent().getClassName());
		// keyCode is the issue date as yyyyMMdd, so 3 juillet 2013 gives 20130703; it is not the
		// publication key.
		assertEquals("20130703", covers.getStringExtra("keyCode"));
		assertEquals("SF", covers.getStringExtra("editionCode"));
		// The default of false makes a missing extra fail, so the intent must carry visible set to
		// true.
		assertTrue(covers.getBooleanExtra("visible", false));
	}

	@Test
	public void aSubscribersTapIsCheckedOnlineAndTheRefusalLeadsToRegistration() throws Exception {
		DBAdapter db = new DBAdapter(app).open();
		// Stores credentials without marking them OK, so the first tap goes to registration
		// without the online check.
		db.insertCredentials("abc");
		db.close();
		GekochteCoversActivity a = open();
		// registration not ended OK: no check, straight to registration
		assertEquals(RegistrationActivity.class.getName(), tap(a, 1));
		assertEquals(0, ServerStandIn.received().stream().filter(r -> r[1].contains("UserAboAccessCheck")).count());

		// Once the registration is marked OK, the next tap asks the server. The served answer is
		// taken as a refusal, so the tap again ends at registration, with the login toast.
		new CredentialService(app).updateCredentials("OK");
		assertEquals(RegistrationActivity.class.getName(), tap(a, 1));
		assertEquals(app.getString(R.string.mijnInloggen), ShadowToast.getTextOfLatestToast());
		// The check carries the edition code SF and the stored securecode abc.
		assertTrue(ServerStandIn.received().stream().anyMatch(r -> r[1].contains("UserAboAccessCheck&appcode=SF&securecode=abc&deviceId=")));
	}

	@Test
	public void offlineOnlyTheIssuesKeptOfflineAreListedAndOpen() throws Exception {
		// With no active network, the app sees itself as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DBAdapter db = new DBAdapter(app).open();
		db.insertCredentials("abc");
		db.updateCredentials("OK");
		db.close();
		GekochteCoversActivity a = open();
		// Offline, only issue 27, kept offline, is listed, and a subscriber's tap opens its covers
		// directly.
		assertEquals(1, a.getListView().getAdapter().getCount());
		assertEquals(CoversListActivity.class.getName(), tap(a, 0));
	}
}
