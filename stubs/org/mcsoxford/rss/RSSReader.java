// Replaces org.mcsoxford.rss.RSSReader of the RSS reader fork the app used (not served by a registry):
// reads an RSS 2.0 file. Per <item>: title, link, pubDate (RFC 822), and the fork's extra elements
// <articleId>, <detail> (the article's HTML, escaped or in CDATA), <author> (one per author) and
// <image normal="url" thumb="url" big="url" title="..."/> (one per gallery image).
package org.mcsoxford.rss;

import android.net.Uri;
import android.util.Xml;

import be.syderel.roularta.be.entry.GalleryImageEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RSSReader {

	public RSSFeed load(File file) throws IOException, XmlPullParserException {
		InputStream in = new FileInputStream(file);
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, null);
			RSSFeed feed = new RSSFeed();
			RSSItem item = null;
			int itemDepth = 0;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && item == null && "item".equals(p.getName())) {
					item = new RSSItem();
					itemDepth = p.getDepth();
				} else if (e == XmlPullParser.START_TAG && item != null && p.getDepth() == itemDepth + 1) {
					readElement(p, item);
				} else if (e == XmlPullParser.END_TAG && item != null && p.getDepth() == itemDepth) {
					feed.items.add(item);
					item = null;
				}
			}
			return feed;
		} finally {
			in.close();
		}
	}

	private static void readElement(XmlPullParser p, RSSItem item) throws IOException, XmlPullParserException {
		String name = p.getName();
		if (name.equals("title")) {
			item.title = p.nextText().trim();
		} else if (name.equals("link")) {
			item.link = Uri.parse(p.nextText().trim());
		} else if (name.equals("pubDate")) {
			item.pubdateStr = p.nextText().trim();
			try {
				item.pubdate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(item.pubdateStr);
			} catch (ParseException ex) {
				throw new IOException("Bad pubDate: " + item.pubdateStr, ex);
			}
		} else if (name.equals("articleId")) {
			item.articleId = p.nextText().trim();
		} else if (name.equals("detail")) {
			item.detail = p.nextText();
		} else if (name.equals("author")) {
			if (item.authors == null) item.authors = new ArrayList<String>();
			item.authors.add(p.nextText().trim());
		} else if (name.equals("image")) {
			if (item.images == null) item.images = new ArrayList<GalleryImageEntry>();
			item.images.add(new GalleryImageEntry(attr(p, "normal"), attr(p, "thumb"), attr(p, "big"), attr(p, "title")));
		}
	}

	private static String attr(XmlPullParser p, String name) {
		String v = p.getAttributeValue(null, name);
		return v == null ? "" : v;
	}
}
