/*
 * Tests the screen for buying one issue. setUp serves a covers feed holding SF issue 27, a
 * supplement and a 3x5 cover, then parses the feed into PublicationUtils.publicationList as Home
 * does. open() builds its intent from the first publication and waits for the cover drawable. The
 * cases are an unpaid billing tap that stores nothing, and an owned purchase restored as a bought
 * row whose thank-you dialog closes the screen. Also covered are the subscriber button, which
 * stores the issue only once credentials have status OK, and the subscription offer dialog along
 * with the close when no date is given.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.parsers.PublicationsXmlParser;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.util.IabHelper;
import be.syderel.roularta.print.utils.DateUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyMagazineActivityTest {
	/**
	 * The covers feed for group SF in French, which setUp parses into the publication list.
	 */
	private static final String COVERS = "http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/Covers&groupCode=SF&lang=fr";
	@Rule public ServedContent content = new ServedContent();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		content.put(HomeActivityTest.COVERS, "<publications><publication editionCode=\"SF\" year=\"2013\" nr=\"27\" date=\"3 juillet 2013\" publicationKey=\"SF-2013-27\""
				+ " cover=\"http://www.print-content.example/c.png\">Sport n° 27</publication>"
				+ "<publication editionCode=\"SFS\" date=\"3 juillet 2013\" publicationKey=\"SFS-2013-27\">Mercato</publication></publications>")
				.put("www.print-content.example/c.png", ServedContent.png(3, 5));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Home's current issue, read the way Home reads it
		PublicationUtils.removePublicationList();
		new PublicationsXmlParser(app).readPublications(COVERS, "SF", false, false);
	}

	/** Opened the way Home opens it for its current issue. */
	private BuyMagazineActivity open() throws Exception {
		// The first publication is SF-2013-27, dated "3 juillet 2013".
		Publication p = PublicationUtils.publicationList.get(0);
		BuyMagazineActivity a = Robolectric.buildActivity(BuyMagazineActivity.class, new Intent(app, BuyMagazineActivity.class)
				.putExtra("datum", DateUtils.maakDatumVoorPublicatieLijst(p.getDate())).putExtra("keyCode", p.getKey())).setup().get();
		ImageView cover = (ImageView) a.findViewById(R.id.HuidigeEditie);
		ServedContent.waitFor(() -> cover.getDrawable() != null);
		return a;
	}

	@Test
	public void showsTheIssueAndUnpaidBillingStoresNothing() throws Exception {
		BuyMagazineActivity a = open();
		// A height of 5 identifies the 3x5 cover served in setUp.
		assertEquals(5, ((ImageView) a.findViewById(R.id.HuidigeEditie)).getDrawable().getIntrinsicHeight());
		// The titles of both publications with this date, each followed by a newline.
		assertEquals("Sport n° 27\nMercato\n", ((TextView) a.findViewById(R.id.publication)).getText().toString());
		assertEquals("3 juillet 2013", ((TextView) a.findViewById(R.id.publicationDate)).getText().toString());
		a.findViewById(R.id.buyPingPing).performClick();
		// Idling the main looper runs the work the click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, IssueContent.bought(app));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // only the loading dialog was up
	}

	@Test
	public void anOwnedPurchaseIsRestoredAsABoughtRow() throws Exception {
		// The purchase is recorded under the lower-case issue key. The restored row carries the
		// key as the feed spells it.
		IabHelper.recordPurchaseForTest(app, "sf-2013-27");
		BuyMagazineActivity a = open();
		DBAdapter db = new DBAdapter(app).open();
		Cursor c = db.getAllBoughtPublications();
		c.moveToFirst();
		assertEquals(1, c.getCount());
		// Column 6 of the bought-publications cursor holds the publication key.
		assertEquals("SF-2013-27", c.getString(6));
		c.close();
		db.close();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.pingping_bedankt), shadowOf(d).getMessage().toString());
		// Confirming the thank-you dialog finishes the activity once the looper has run.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void subscriberButtonStoresTheIssueOnlyWithStatusOk() throws Exception {
		DBAdapter db = new DBAdapter(app).open();
		db.insertCredentials("code"); // a secure code whose registration did not end OK: status still empty
		db.close();
		BuyMagazineActivity a = open();
		// While the status is not OK, the tap sends the user to registration and stores nothing.
		a.findViewById(R.id.buyAbonnement).performClick();
		assertEquals(RegistrationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, IssueContent.bought(app));

		// Once the status is OK, the same button stores the issue. Confirming its dialog opens
		// MijnNummersTabActivity on tab 0.
		new CredentialService(app).updateCredentials("OK");
		a.findViewById(R.id.buyAbonnement).performClick();
		assertEquals(1, IssueContent.bought(app));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MijnNummersTabActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from tab 0.
		assertEquals(0, next.getIntExtra("selectedTab", -1));
	}

	@Test
	public void subscriptionOfferOpensInADialogAndWithoutDateTheScreenCloses() throws Exception {
		BuyMagazineActivity a = open();
		a.findViewById(R.id.digital_abonneren).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The offer loads in a WebView inside an AlertDialog, and only the URL prefix is checked.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("http://mail.publisher.example/optiext/"));
		d.findViewById(R.id.imageView_custom_dialog_close).performClick();
		assertFalse(d.isShowing());

		// An intent without "datum" makes the activity finish during setup.
		assertTrue(Robolectric.buildActivity(BuyMagazineActivity.class, new Intent(app, BuyMagazineActivity.class).putExtra("keyCode", "SF-2013-27")).setup().get().isFinishing());
	}
}
