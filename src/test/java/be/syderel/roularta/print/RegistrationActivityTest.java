/*
 * Tests the subscriber registration page by calling its JavaScript bridge directly under
 * Robolectric, then checks what the app stores and which activity it opens. Before each test,
 * issues for sale are served and READ_PHONE_STATE is granted. The first test stores a code before
 * the activity starts, so the loaded URL carries it; an OK status then stores the new code and
 * status, marks the served issues bought and opens the tab activity. The second test shows that a
 * NOK status, or bridge calls made after moving to another host, mark nothing and start nothing.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
	/**
	 * Prefix of the loaded URL; the device id, "&deviceType=android" and, when a code is stored,
	 * "&securecode=<code>" follow it. ServerStandIn answers any path ending in /checkRegiCode with
	 * a fixed page.
	 */
	private static final String PAGE = "http://www.subscriptions.example/portal/mabo2/checkRegiCode?redactieCode=SF&deviceId=";
	@Rule public ServedContent content = new ServedContent();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Serves the issues whose count IssueContent.bought reports afterwards: 2 in the first
		// test, 0 in the second.
		KioskActivityTest.issuesForSale(content);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Calls the page's bridge the way the page's script does (Robolectric's WebView runs no script). */
	private static void page(RegistrationActivity a, String method, String... args) throws Exception {
		// The bridge is the object the activity registered under "callBackToApp"; the shadow gives
		// it back without running any script.
		Object bridge = shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("callBackToApp");
		// Picks a no-argument overload when no arguments are given, else one taking a single
		// String, so page() only fits bridge methods with zero or one String parameter.
		Method m = bridge.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class });
		m.setAccessible(true);
		// The cast passes args as the argument list instead of as one Object argument.
		m.invoke(bridge, (Object[]) args);
		// Runs whatever the bridge posted to the main thread, so the next assertion sees its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageRegistersTheSubscriberAndTheIssuesBecomeBought() throws Exception {
		DBAdapter db = new DBAdapter(app).open();
		// A code stored before setup() makes the first loaded URL end in "&securecode=old".
		db.insertCredentials("old");
		db.close();
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		assertEquals(PAGE + ApiDefinition.getDeviceId(app) + "&deviceType=android&securecode=old",
				shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());

		PublicationUtils.removePublicationList();
		PublicationUtils.addPublicationToList(new Publication()); // fewer than five listed: the app reads them anew
		page(a, "setSecureCode", "a b");
		page(a, "setStatus", "OK");
		page(a, "send");
		Credentials c = new CredentialService(app).getCredentials();
		assertEquals("a%20b", c.getCredentials());
		assertEquals("OK", c.getStatus());
		assertEquals(2, IssueContent.bought(app));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MijnNummersTabActivity.class.getName(), next.getComponent().getClassName());
		// 0 is the tab asked for; -1 would mean the extra is missing.
		assertEquals(0, next.getIntExtra("selectedTab", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRefusedCodeOrAnotherPageMarksNothing() throws Exception {
		RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.web_view);
		// With no stored credentials the URL has no securecode parameter.
		assertEquals(PAGE + ApiDefinition.getDeviceId(app) + "&deviceType=android", shadowOf(web).getLastLoadedUrl());
		page(a, "setSecureCode", "x");
		page(a, "setStatus", "NOK");
		page(a, "send");
		assertNull(new CredentialService(app).getCredentials().getStatus());
		assertEquals(0, IssueContent.bought(app));
		assertNull(shadowOf(a).getNextStartedActivity());
		// a page of another site calling the bridge is not heard
		web.loadUrl("http://www.news.example/other");
		page(a, "setSecureCode", "y");
		page(a, "setStatus", "OK");
		page(a, "send");
		// Still "x": the OK sent after loading the other host stored neither "y" nor a status.
		assertEquals("x", new CredentialService(app).getCredentials().getCredentials());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}
}
