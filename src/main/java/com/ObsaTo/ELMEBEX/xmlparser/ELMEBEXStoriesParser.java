/*
 * Downloads the stories feed and turns each item element into a Stories object, using the same
 * event loop as the headlines parser but with many more fields. A new item starts with video and
 * audio off and an empty category list. Child tags then fill fields until the item's end tag
 * appends it to the result, and the channel's end tag stops the loop. Any failure, including a
 * network one, is printed and rethrown unchecked.
 */
package com.ObsaTo.ELMEBEX.xmlparser;

import android.util.Xml;

import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.util.Prop;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ELMEBEXStoriesParser extends ELMEBEXBaseParser {

	public ELMEBEXStoriesParser(String feedUrl) {
		super(feedUrl);
	}

	/**
	 * This parser builds no headlines, so the call returns null.
	 */
	@Override
	public List<Headlines> parseHeadlines() {
		return null;
	}

	// gathers multiple fields
	@Override
	public List<Stories> parseStories() {
		List<Stories> itemList = null;
		XmlPullParser parser = Xml.newPullParser();

		// The feed's stream is closed when parsing ends, however it ends.
		try (InputStream in = this.getInputStream()) {
			parser.setInput(in, null);

			int event = parser.getEventType();
			Stories item = null;
			boolean finished = false;
			List<String> values = null;
			for (; event != XmlPullParser.END_DOCUMENT && !finished;) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase(ITEM)) {
						item = new Stories();
						item.setVideo(false);
						item.setAudio(false);
						// Categories are gathered per item: each category tag adds to this list,
						// so an item with two category tags ends with both values.
						values = new ArrayList<String>();
					} else if (item != null) {
						if (name.equalsIgnoreCase(TITLE)) {
							item.setTitle(parser.nextText());
						} else if (name.equalsIgnoreCase(PUBDATE)) {
							Date date = Prop.getDateFromString(parser
									.nextText());
							item.setDate(date);
						} else if (name.equalsIgnoreCase(CREATOR)) {
							item.setAuthor(parser.nextText());
						} else if (name.equalsIgnoreCase(CATEGORY)) {
							values.add(parser.nextText());
							item.setCategory(values);
						} else if (name.equalsIgnoreCase(MAIN_CATEGORY)) {
							item.setMainCategory(parser.nextText());
						} else if (name.equalsIgnoreCase(SOURCE)) {
							item.setSource(parser.nextText());
						} else if (name.equalsIgnoreCase(THUMBNAIL)) {
							item.setThumbUrl(parser.nextText());
						} else if (name.equalsIgnoreCase(GUID)) {
							item.setArticleUrl(parser.nextText());
						} else if (name.equalsIgnoreCase(RSS_MOBILE_SMALL)) {
							item.setImageUrlSmall(parser.nextText());
						} else if (name.equalsIgnoreCase(RSS_MOBILE_BIG)) {
							item.setImageUrl(parser.nextText());
						} else if (name.equalsIgnoreCase(SINGLE_JSON)) {
							item.setContentUrl(parser.nextText());
						} else if (name.equalsIgnoreCase(FEATURED_ON_MOBILE)) {
							// The text is upper-cased first, so yes, Yes and YES all mark the item
							// featured; any other text clears the flag.
							if (parser.nextText().toUpperCase().equals("YES")) {
								item.setFeatured(true);
							} else {
								item.setFeatured(false);
							}
						} else if (name.equalsIgnoreCase(HAS_VIDEO)) {
							// Only the presence of the tag counts and its text is never read, so
							// even an empty hasVideo element turns video on.
							item.setVideo(true);
						} else if (name.equalsIgnoreCase(HAS_AUDIO)) {
							item.setAudio(true);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM) && item != null) {
						itemList.add(item);
					} else if (name.equalsIgnoreCase(CHANNEL)) {
						finished = true;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					itemList = new ArrayList<Stories>();
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return itemList;
	}
}
