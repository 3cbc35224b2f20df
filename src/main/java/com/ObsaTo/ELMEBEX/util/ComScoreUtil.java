/*
 * Reports screen views and events to the comScore analytics library. sendView sends a one-key
 * label map through comScore.view. sendEvent sends a map of screen, event and status through
 * comScore.hidden. The constants are the keys and values used in these maps.
 */
package com.ObsaTo.ELMEBEX.util;

import com.comscore.analytics.comScore;

import java.util.HashMap;

public class ComScoreUtil {

	/**
	 * The CS_VIEW_ constants are screen names, passed to sendView or as the screen argument of
	 * sendEvent.
	 */
	public static final String CS_VIEW_HOME = "Home";
	public static final String CS_VIEW_SINGLE_STORY = "Single Story Detail";
	public static final String CS_VIEW_SINGLE_VIDEO = "Single Video Description";
	public static final String CS_VIEW_STORY_LIST = "Story List";
	public static final String CS_VIEW_VIDEO_LIST = "Video List";
	public static final String CS_VIEW_STORY_AUDIO_LIST = "Audio Story List";
	public static final String CS_VIEW_STORY_VIDEO_LIST = "Video Story List";
	public static final String CS_VIEW_STORY_HEADLINE_LIST = "Headline Story List";
	public static final String CS_VIEW_LOGIN = "Login";
	public static final String CS_VIEW_REGISTER = "Register";

	public static final String CS_VIEW_PAYMENT = "Payment";

	public static final String CS_VIEW_FEEDBACK = "Feedback Mail Compose";
	public static final String CS_VIEW_ABOUT_US = "AboutUs";
	public static final String CS_VIEW_HELP = "Help";
	public static final String CS_VIEW_SETTINGS = "Settings";
	public static final String CS_VIEW_FORGET_PASS = "Forget Password";
	public static final String CS_VIEW_WEBVIEW = "Webview";
	public static final String CS_VIEW_FILTERS = "Filters";
	public static final String CS_VIEW_MOVIE_PLAYER = "Movie Player";
	public static final String CS_VIEW_CHROMECAST = "Chromecast Control";

	/**
	 * The key under which both methods store the screen name.
	 */
	public static final String CS_VIEW_SCREEN_LABEL = "name";

	/**
	 * The key for the event name; the CS_EVENT_LABEL_ constants below are values for the event
	 * argument.
	 */
	public static final String CS_EVENT_LABEL = "Event";
	public static final String CS_EVENT_LABEL_FBLOGIN = "FB Login";
	public static final String CS_EVENT_LABEL_FBREGISTER = "FB Register";
	public static final String CS_EVENT_LABEL_LOGIN = "Login";
	public static final String CS_EVENT_LABEL_LOGOUT = "Logout";
	public static final String CS_EVENT_LABEL_REGISTER = "Register";
	public static final String CS_EVENT_LABEL_PAYMENT = "Make Payment";
	public static final String CS_EVENT_LABEL_WIFI_ONLY = "Setting Wifi Only";
	public static final String CS_EVENT_LABEL_DATA_COLLECTION = "Setting Data Collection";
	public static final String CS_EVENT_LABEL_SETTING_RESET = "Reset Settings";
	/**
	 * A format pattern: String.format(CS_EVENT_LABEL_FILTER, "Sports") gives "Filter Sports".
	 * Passed without formatting, it sends the literal "%s".
	 */
	public static final String CS_EVENT_LABEL_FILTER = "Filter %s";

	/**
	 * The key for the status; the CS_EVENT_VALUE_ constants are values for the value argument.
	 */
	public static final String CS_VALUE_LABEL = "Status";
	public static final String CS_EVENT_VALUE_CANCELED = "Canceled";
	public static final String CS_EVENT_VALUE_FAILED = "Failed";
	public static final String CS_EVENT_VALUE_SUCCESS = "Success";
	public static final String CS_EVENT_VALUE_ON = "Enabled";
	public static final String CS_EVENT_VALUE_OFF = "Disabled";

	/**
	 * Builds the map {"name": screen}; for example StoriesFragment passes "Story List".
	 */
	public static void sendView(String screen)
	{
		HashMap<String, String> labelDict = new HashMap<String, String>();
		labelDict.put(CS_VIEW_SCREEN_LABEL, screen);
		comScore.view(labelDict);
	}

	/**
	 * Puts screen, event and value under "name", "Event" and "Status", and sends them through
	 * comScore.hidden rather than view.
	 */
	public static void sendEvent(String event, String value, String screen)
	{
		HashMap<String, String> labelDict = new HashMap<String, String>();
		labelDict.put(CS_VIEW_SCREEN_LABEL, screen);
		labelDict.put(CS_EVENT_LABEL, event);
		labelDict.put(CS_VALUE_LABEL, value);
		comScore.hidden(labelDict);
	}
}
