/*
 * Downloads the headlines feed and walks its XML events one at a time, turning each item element
 * into a Headlines object. A START_TAG for item opens a new object, and the title, category,
 * pubDate and source tags inside it fill its fields. The item's END_TAG appends it to the list.
 * Parsing stops at the end of the channel or of the document, and any failure is printed and
 * rethrown unchecked.
 */
package com.ObsaTo.ELMEBEX.xmlparser;

import android.util.Xml;

import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.util.Prop;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ELMEBEXHeadLinesParser extends ELMEBEXBaseParser {

	public ELMEBEXHeadLinesParser(String feedUrl) {
		super(feedUrl);
	}

	@Override
	public List<Headlines> parseHeadlines() {

		List<Headlines> itemList = null;

		XmlPullParser parser = Xml.newPullParser();

		// The feed's stream is closed when parsing ends, however it ends.
		try (InputStream in = this.getInputStream()) {
			parser.setInput(in, null);

			int event = parser.getEventType();
			Headlines item = null;
			boolean finished = false;
			for (; event != XmlPullParser.END_DOCUMENT && !finished;) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Tags seen before the first item, such as the channel's own title, are
					// skipped because item is still null.
					if (name.equalsIgnoreCase(ITEM)) {
						item = new Headlines();
					} else if (item != null) {
						if (name.equalsIgnoreCase(TITLE)) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() call at the bottom of the loop moves past it.
							item.setTitle(parser.nextText());
						} else if (name.equalsIgnoreCase(CATEGORY)) {
							item.setCategory(parser.nextText());
						} else if (name.equalsIgnoreCase(PUBDATE)) {
							
							item.setDate(Prop.getDateFromString(parser.nextText()));
							
						} else if (name.equalsIgnoreCase(SOURCE)) {
							item.setSource(parser.nextText());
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
					itemList = new ArrayList<Headlines>();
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


	public abstract static class ELMEBEXHeadlinesResult{
		public abstract void getHeadLines();
		
	}

	@Override
	public List<Stories> parseStories() {
		return null;
	}
}
