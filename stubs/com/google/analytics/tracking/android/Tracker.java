// Stands in for com.google.analytics.tracking.android.Tracker of Google Analytics v2 (not served by a
// registry): keeps the hits it is given, in order, and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Tracker {
	private final List<List<Object>> hits = Collections.synchronizedList(new ArrayList<List<Object>>());

	Tracker() {
	}

	public void sendView(String appScreen) {
		hits.add(Arrays.<Object>asList("view", appScreen));
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hits.add(Arrays.<Object>asList("event", category, action, label, value));
	}

	public void sendSocial(String network, String action, String target) {
		hits.add(Arrays.<Object>asList("social", network, action, target));
	}

	/** The hits so far, oldest first, each as its type ("view", "event", "social") then its arguments. */
	public List<List<Object>> getHits() {
		return hits;
	}
}
