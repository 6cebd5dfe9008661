package be.syderel.roularta.be.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Feed texts for the news screens' content. */
final class NewsContent {
	static final String TABS = "www.news.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Web_WebFeeds_groupCode=LV";
	static final String HOST = "http://www.news.example/";

	/** An RSS 2.0 feed of the given items. */
	static String rss(String... items) {
		return "<rss version=\"2.0\"><channel><title>F</title>" + String.join("", items) + "</channel></rss>";
	}

	/** An item with the fork's elements; images are "name|title" pairs under HOST/img/. */
	static String item(String id, String title, String author, String... images) {
		StringBuilder s = new StringBuilder("<item><title>" + title + "</title><link>" + HOST + "a/" + id + "</link>"
				+ "<pubDate>Tue, 02 Jul 2013 10:15:00 +0200</pubDate><articleId>" + id + "</articleId>"
				+ "<detail><![CDATA[<p>Texte " + id + "</p>]]></detail>");
		if (author != null) s.append("<author>").append(author).append("</author>");
		for (String image : images) {
			String[] p = image.split("\\|");
			s.append("<image normal=\"" + HOST + "img/" + p[0] + ".png\" thumb=\"" + HOST + "img/" + p[0] + "_t.png\" big=\"\" title=\"" + p[1] + "\"/>");
		}
		return s.append("</item>").toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
