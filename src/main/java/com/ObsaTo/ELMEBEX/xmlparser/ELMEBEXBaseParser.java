/*
 * Holds the feed address as a URL built once at construction and opens a fresh stream from it on
 * demand. Subclasses read that stream with a pull parser and match element names against the tag
 * constants below, ignoring case.
 */
package com.ObsaTo.ELMEBEX.xmlparser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class ELMEBEXBaseParser implements ELMEBEXParser {
	final URL url;

	/**
	 * A malformed address makes construction fail at once with an unchecked exception, so every
	 * instance holds a usable url.
	 */
	protected ELMEBEXBaseParser(String feedUrl) {
		try {
			this.url = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() {
		try {
			// Each call opens a new connection, and the caller closes the returned stream; both
			// parsers do so with try-with-resources.
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	// names of the XML tags
	static final String PUBDATE = "pubDate";
	static final String CHANNEL = "channel";
	static final String ITEM = "item";
	static final String TITLE = "title";
	static final String CATEGORY = "category";
	static final String GUID = "guid";
	static final String CREATOR = "creator";
	static final String MAIN_CATEGORY = "mainCategory";
	static final String SOURCE = "source";
	static final String THUMBNAIL = "thumbnail";
	static final String RSS_MOBILE_SMALL = "rss_mobile_small";
	static final String RSS_MOBILE_BIG = "rss_mobile_big";
	static final String SINGLE_JSON = "single_json";
	static final String FEATURED_ON_MOBILE = "featured_on_mobile";
	static final String HAS_VIDEO = "hasVideo";
	static final String HAS_AUDIO = "hasAudio";
}
