// Replaces org.mcsoxford.rss.RSSFeed of the RSS reader fork the app used (not served by a registry):
// the items of one feed, in feed order.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {
	final ArrayList<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
