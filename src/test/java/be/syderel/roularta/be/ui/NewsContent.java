package be.syderel.roularta.be.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Content files for the server stand-in and waiting for the news screens' background work. */
final class NewsContent {
	static final String TABS = "www.news.example/cs/ContentServer_pagename=Publisher_Extern_Rest_Web_WebFeeds_groupCode=LV";
	static final String HOST = "http://www.news.example/";

	static void put(File root, String path, String text) throws Exception {
		put(root, path, text.getBytes(StandardCharsets.UTF_8));
	}

	static void put(File root, String path, byte[] body) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
	}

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

	/** Runs the main looper while background work goes on, until done (at most 10 s). */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
