/*
 * Gives the app one analytics tracker per TrackerName, created from TRACKING_ID on the first
 * request and handed back unchanged after that.
 */
package com.ObsaTo.ELMEBEX;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out one analytics tracker per kind, made on first use.
 */
public class TrackerApp extends Application {

	private static final String TRACKING_ID = "UA-00000000-1";

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Filled only inside the synchronized getTracker, so two threads asking at once still share
	 * one tracker per name.
	 */
	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		Tracker tracker = trackers.get(trackerId);
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
			trackers.put(trackerId, tracker);
		}
		return tracker;
	}
}
