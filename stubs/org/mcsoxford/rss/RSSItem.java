// Replaces org.mcsoxford.rss.RSSItem of the RSS reader fork the app used (not served by a registry):
// one <item> as RSSReader read it; fields the feed lacks stay null.
package org.mcsoxford.rss;

import android.net.Uri;

import be.syderel.roularta.be.entry.GalleryImageEntry;

import java.util.ArrayList;
import java.util.Date;

public class RSSItem {
	String title;
	Uri link;
	Date pubdate;
	String pubdateStr;
	String articleId;
	String detail;
	ArrayList<String> authors;
	ArrayList<GalleryImageEntry> images;

	public String getTitle() {
		return title;
	}

	public Uri getLink() {
		return link;
	}

	public Date getPubdate() {
		return pubdate;
	}

	/** The pubDate text as the feed gives it. */
	public String getPubdateStr() {
		return pubdateStr;
	}

	public String getArticleId() {
		return articleId;
	}

	/** The article's HTML (the item's <detail>). */
	public String getDetail() {
		return detail;
	}

	public ArrayList<String> getAuthors() {
		return authors;
	}

	public ArrayList<GalleryImageEntry> getImages() {
		return images;
	}
}
