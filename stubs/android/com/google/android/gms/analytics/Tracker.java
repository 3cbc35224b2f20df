/* Stand-in for the Google Analytics Tracker: records each hit, with the screen name set at the time. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	/** Every hit sent by any tracker; key "screenName" holds the screen name when it was sent. */
	public static final List<Map<String, String>> hits = new ArrayList<>();
	private String screenName;

	Tracker() {
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("screenName", screenName);
		hits.add(hit);
	}
}
