// Stands in for com.google.analytics.tracking.android.EasyTracker of Google Analytics v2 (not served by
// a registry): there is no session to end or hit queue to send, so activityStop does nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStop(Activity activity) {
	}
}
