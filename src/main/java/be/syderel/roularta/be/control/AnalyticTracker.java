package be.syderel.roularta.be.control;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

/**
 * Sends every tracking call to each tracker in trackerList, so all trackers receive the same
 * views, events and social hits in the same order.
 */
public class AnalyticTracker {

	private ArrayList<Tracker> trackerList;

	private static final String OPEN_FEED = "Open Feed";

	private static final String OPEN_APP_CATEGORY = "Open Andere App";

	private static final String OPEN_PHOTO = "Open Foto Slider";

	private static final String READ_ARTICLE = "Lees Artikel";

	private static final String PUSH = "Push";

	private static final String OPEN_TAB = "Open Tab";

	private static final String PUSH_TEXT = "Newsflash";

	private static final String PUSH_OPINIE = "Opinie";

	private static final String PUSH_ARTICLE = "Artikel";

	private static final String SHARE_ACTION = "Deel Artikel";


	/**
	 * Initialize Google Analytics Tracker
	 * @param context the context to get the GoogleAnalytics instance
	 */
	public AnalyticTracker(Context context) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		trackerList = new ArrayList<Tracker>();
		trackerList.add(analytics.getTracker(""));
		trackerList.add(analytics.getTracker(""));
	}

	/**
	 * Needs to be called when the user opens the feeds
	 * @param feedCategory feed category
	 * @param feedName feed name
	 */
	public void trackOpenFeed(String feedCategory, String feedName) {
		for(Tracker tracker : trackerList) {
			tracker.sendView(feedCategory + " " + feedName);
			tracker.sendEvent(OPEN_FEED, feedCategory, feedName, null);
		}
	}

	/**
	 * Needs to be called when the user opens a tab.
	 * @param feedCategory feed category
	 */
	public void trackOpenTab(String feedCategory) {
		for(Tracker tracker : trackerList) {
			String screenName = "Tab: "+ feedCategory;
			tracker.sendView(screenName);
			tracker.sendEvent(OPEN_TAB, feedCategory, null, null);
		}
	}

	/**
	 * Needs to be called when the user opens the fotoslider
	 * @param eventGuid event guid of the fotoslider
	 * @param eventTitle event title of the fotoslider
	 */
	public void trackOpenPhotoSlider(String eventGuid, String eventTitle) {
		for(Tracker tracker : trackerList) {
			String screenName = "fotoslider: "+ eventGuid +" "+ eventTitle;
			tracker.sendView(screenName);
			tracker.sendEvent(OPEN_PHOTO, screenName, null, null);
		}
	}

	/**
	 * Needs to be called when the user shares an article
	 * @param eventGuid event guid of the article
	 * @param eventTitle event title of the article
	 * @param eventNetwork share network
	 */
	public void trackShareArticle(String eventGuid, String eventTitle, String eventNetwork) {
		for(Tracker tracker : trackerList) {
			// Shares are sent as a social hit only, with no view or event. The target is the guid
			// and the title joined by a space.
			tracker.sendSocial(eventNetwork, SHARE_ACTION, eventGuid + " " + eventTitle);
		}
	}

	/**
	 * Needs to be called when the user clicks on one of the "more about us" links
	 * @param eventAction event action
	 */
	public void trackOpenMoreAboutUs(String eventAction) {
		for(Tracker tracker : trackerList) {
			tracker.sendView(eventAction);
			tracker.sendEvent(OPEN_APP_CATEGORY, eventAction, null, null);
		}
	}

	/**
	 * Needs to be called when the user reads an article.
	 * @param eventGuid guid article
	 * @param eventTitle title article
	 */
	public void trackReadArticle(String eventGuid, String eventTitle) {
		for(Tracker tracker : trackerList) {
			String screenName = eventGuid +" "+ eventTitle;
			tracker.sendView(screenName);
			tracker.sendEvent(READ_ARTICLE, screenName, null, null);
		}
	}

	/**
	 * Will track a push message of the type Opinie.
	 * @param eventGuid guid of your event
	 * @param eventTitle title of your event
	 */
	public void trackOpiniePush(String eventGuid, String eventTitle) {
		for(Tracker tracker : trackerList) {
			String screenName = eventGuid +" "+ eventTitle;
			tracker.sendView(screenName);
			// Push events use PUSH as the category, guid plus title as the action, and the push
			// type as the label. Opinie and Artikel pushes differ only in that label.
			tracker.sendEvent(PUSH, screenName, PUSH_OPINIE, null);
		}
	}

	/**
	 * Will track a push message of the type 'Article'
	 * @param eventGuid guid of your event
	 * @param eventTitle title of your event
	 */
	public void trackArticlePush(String eventGuid, String eventTitle) {
		for(Tracker tracker : trackerList) {
			String screenName = eventGuid +" "+ eventTitle;
			tracker.sendView(screenName);
			tracker.sendEvent(PUSH, screenName, PUSH_ARTICLE, null);
		}
	}

	/**
	 * Will track a push message of the type 'Newsflash'
	 * @param data the push message text
	 */
	public void trackTextPush(String data) {
		// Newsflash pushes send no view, only an event whose action is the raw push text.
		for(Tracker tracker : trackerList) {
			tracker.sendEvent(PUSH, data, PUSH_TEXT, null);
		}
	}

}
