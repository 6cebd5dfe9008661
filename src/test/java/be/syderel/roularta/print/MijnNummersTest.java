/*
 * Tests the tab screen that holds the bought-issues and kiosk tabs, and its login button, whose
 * image and action depend on the credentials stored through DBAdapter. open builds the activity
 * and idles the main looper so that posted work finishes before the checks. Without OK credentials
 * the button shows the login image and leads to registration. With them it shows the logout image,
 * and a tap logs out and restarts the screen on the kiosk tab.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.sport.fr.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MijnNummersTest {
	@Rule public ServedContent content = new ServedContent();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private MijnNummersTabActivity open(Intent intent) {
		MijnNummersTabActivity a = Robolectric.buildActivity(MijnNummersTabActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static int image(MijnNummersTabActivity a) {
		// The resource id the button's current drawable was created from, which tells the login
		// and logout images apart.
		return shadowOf(((ImageButton) a.findViewById(R.id.top_login)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void twoTabsOpenOnTheSelectedOneAndLoginLeadsToRegistration() {
		MijnNummersTabActivity a = open(new Intent(app, MijnNummersTabActivity.class).putExtra("selectedTab", 0));
		TabHost tabs = a.getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		// The tab specs are looked up by their tags, gekochtenummers and kiosk.
		ShadowTabHost.ShadowTabSpec bought = shadowOf(shadowOf(tabs).getSpecByTag("gekochtenummers")), kiosk = shadowOf(shadowOf(tabs).getSpecByTag("kiosk"));
		assertEquals(app.getString(R.string.mijnGekochteNummers), ((TextView) bought.getIndicatorAsView()).getText().toString());
		assertEquals(GekochteCoversActivity.class.getName(), bought.getContentAsIntent().getComponent().getClassName());
		assertEquals(app.getString(R.string.mijnKiosk), ((TextView) kiosk.getIndicatorAsView()).getText().toString());
		assertEquals(KioskActivity.class.getName(), kiosk.getContentAsIntent().getComponent().getClassName());
		assertEquals(1, open(new Intent(app, MijnNummersTabActivity.class)).getTabHost().getCurrentTab()); // the kiosk by default

		// No credentials are stored, so the button shows the login image.
		assertEquals(R.drawable.print_top_login, image(a));
		a.findViewById(R.id.top_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegistrationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutDropsTheCredentialsAndTheIssuesNotKeptOffline() {
		DBAdapter db = new DBAdapter(app).open();
		// Credentials marked OK make the button show the logout image.
		db.insertCredentials("abc");
		db.updateCredentials("OK");
		// Stores bought issues 26 and 27, with only 27 kept offline.
		for (int nr = 26; nr <= 27; nr++) {
			Publication p = new Publication();
			p.setKey("SF-" + nr);
			p.setBought(true);
			p.setStoredOffline(nr == 27);
			db.insertPublication(p);
		}
		db.close();
		MijnNummersTabActivity a = open(new Intent(app, MijnNummersTabActivity.class));
		assertEquals(R.drawable.print_top_logout, image(a));
		a.findViewById(R.id.top_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Logout removes the credentials.
		assertNull(new CredentialService(app).getCredentials());
		db = new DBAdapter(app).open();
		Cursor c = db.getAllBoughtPublications();
		c.moveToFirst();
		// Only issue 27, kept offline, survives, and column 6 of the row holds the key set with
		// setKey.
		assertEquals(1, c.getCount());
		assertEquals("SF-27", c.getString(6));
		c.close();
		db.close();
		// The button goes back to the login image.
		assertEquals(R.drawable.print_top_login, image(a));
		Intent again = shadowOf(a).getNextStartedActivity();
		assertEquals(MijnNummersTabActivity.class.getName(), again.getComponent().getClassName());
		// The screen restarts itself on tab 1, the kiosk; a default of -1 makes a missing extra
		// fail.
		assertEquals(1, again.getIntExtra("selectedTab", -1));
	}
}
