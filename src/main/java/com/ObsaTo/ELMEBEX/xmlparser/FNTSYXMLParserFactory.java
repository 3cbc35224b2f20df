package com.ObsaTo.ELMEBEX.xmlparser;

import com.ObsaTo.ELMEBEX.util.Prop;

/**
 * A factory to return the ELMEBEXParser for headlines or for stories.
 * 
 * 
 */
public class FNTSYXMLParserFactory {

	// produce a headlines parser
	public static ELMEBEXParser getHeadlinesParser() {
		// Each call builds a new parser, and each parser opens its own connection when it parses.
		return new ELMEBEXHeadLinesParser(Prop.HTTP_URL_FEED);
	}

	// produce a stories parser
	public static ELMEBEXParser getStoriesParser() {
		return new ELMEBEXStoriesParser(Prop.HTTP_URL_STORY_FEED);
	}
}
