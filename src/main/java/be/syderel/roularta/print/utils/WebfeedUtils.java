/*
 * Keeps one static, app-wide list of web feed items; the first add creates it, and clearing sets
 * it to null.
 */
package be.syderel.roularta.print.utils;

import be.syderel.roularta.print.model.WebFeedItem;

import java.util.ArrayList;
import java.util.List;

public class WebfeedUtils {
	
	/**
	 * static List of webfeed items.
	 */
	public static List<WebFeedItem> webfeedItemList;

	public static void addWebfeedItemToList(WebFeedItem webfeed){
		if(webfeedItemList == null){
			webfeedItemList = new ArrayList<WebFeedItem>();
		}
		webfeedItemList.add(webfeed);
	}
	
	public static void removeWebfeedItemList(){
		webfeedItemList = null;
	}
	
	public static void addWebfeedItemListToList(List<WebFeedItem> list){
		// Stores the caller's list itself, so later adds modify it.
		webfeedItemList = list;
	}
}
