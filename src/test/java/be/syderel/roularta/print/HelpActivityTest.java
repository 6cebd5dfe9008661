/*
 * Checks that the help screen loads the address found in the served help feed into its WebView,
 * and loads nothing when no feed is served. help() waits for the loading dialogs to close before
 * reading the WebView's last loaded URL.
 */
package be.syderel.roularta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import be.syderel.roularta.ServedContent;
import be.syderel.roularta.sport.fr.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	/**
	 * The key under which the help feed is served; like the other keys here, it has no scheme.
	 */
	private static final String HELP = "www.news-portal.example/cs/ContentServer_pagename=Roularta_Extern_Rest_Regi_Help_magazinecode=SF_lang=fr_deviceCode=android";
	@Rule
	public ServedContent content = new ServedContent();

	private ShadowWebView help() throws Exception {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		IssueContent.waitForLoading();
		return shadowOf((WebView) screen.findViewById(R.id.webview));
	}

	@Test
	public void loadsTheHelpPageTheHelpFeedNames() throws Exception {
		content.put(HELP, "<?xml version=\"1.0\"?><helpinfo><help>http://www.news-portal.example/aide?lang=fr&amp;app=SF</help></helpinfo>");
		// The XML entity &amp; is decoded, so the loaded URL has a plain &.
		assertEquals("http://www.news-portal.example/aide?lang=fr&app=SF", help().getLastLoadedUrl());
	}

	@Test
	public void withoutAHelpFeedNothingIsLoaded() throws Exception {
		assertNull(help().getLastLoadedUrl());
	}
}
