/*
 * Tests the home screen's menu, opened both from its menu button as a list dialog and as the
 * options menu, each with the same five items. The third item, titled after the served web-feed
 * view Sport, opens another app. That item leads to the app's store page while the app is missing,
 * and to its launcher activity once it is installed. menuOf reads the titles from the latest
 * dialog's list and can click one item. The test then reads the activity that click started.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.widget.ListView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.ui.MeerVanOnsActivity;
import be.syderel.roularta.be.ui.PreferencesActivity;
import be.syderel.roularta.sport.fr.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * The package the third item opens; the test installs it partway through.
	 */
	private static final String OTHER_APP = "be.syderel.levif.be";
	@Rule
	public ServedContent content = new ServedContent();

	/** Opens the menu button's menu on Home and picks the item at that position (null: only lists the titles). */
	private List<String> menuOf(HomeActivity home, Integer pick) {
		home.findViewById(R.id.btn_menu).performClick();
		// The menu button shows an AlertDialog, and its list holds the items.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getCount(); i++) {
			titles.add(items.getAdapter().getItem(i).toString());
		}
		if (pick != null) {
			shadowOf(items).performItemClick(pick);
		}
		return titles;
	}

	@Test
	public void theMenuButtonListsFiveItemsAndEachOpensItsScreen() throws Exception {
		content.put("www.news.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Web_WebFeeds_groupCode=LV",
				"<webfeeds><view name=\"Sport\" logoHD=\"http://www.news.example/t.png\"><feed name=\"Foot\" url=\"http://www.news.example/f.xml\"/></view></webfeeds>");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until the application's result is set before the menu is opened.
		ServedContent.waitFor(() -> ((Application) home.getApplication()).getResult() != null);

		List<String> titles = menuOf(home, null);
		assertEquals(Arrays.asList("N° courant", "Kiosque", "Sport", "Nos Apps", "Préférences"), titles);
		// The expected screen for each position; null marks the other app's item, which is checked
		// separately.
		Class<?>[] screens = { HomeActivity.class, MijnNummersTabActivity.class, null, MeerVanOnsActivity.class, PreferencesActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Opens the menu anew for each position and clicks that item.
			menuOf(home, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			if (screens[i] != null) {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			} else { // the other app is not installed: its store page
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertEquals("market://details?id=" + OTHER_APP, next.getDataString());
			}
		}

		// installed, the other app itself is opened
		ShadowPackageManager pm = shadowOf(home.getPackageManager());
		// Registers the package together with a launcher activity reachable through MAIN and
		// LAUNCHER, so that it resolves as installed and launchable.
		PackageInfo info = new PackageInfo();
		info.packageName = OTHER_APP;
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(OTHER_APP, OTHER_APP + ".Splash");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, main);
		menuOf(home, 2);
		assertEquals(launcher, shadowOf(home).getNextStartedActivity().getComponent());

		// the options menu has the same items and goes the same way
		Menu options = new RoboMenu(home);
		// Fills a RoboMenu the way the options menu is filled when it is created.
		home.onCreateOptionsMenu(options);
		assertEquals(5, options.size());
		for (int i = 0; i < options.size(); i++) {
			assertEquals(titles.get(i), options.getItem(i).getTitle());
		}
		// Clicking the options item with id 52 opens MijnNummersTabActivity.
		shadowOf(home).clickMenuItem(52);
		assertEquals(MijnNummersTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
