// Stands in for com.google.analytics.tracking.android.EasyTracker of Google Analytics v2 (not served by
// a registry): there is no session to start or end or hit queue to send, so activityStart and
// activityStop do nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
