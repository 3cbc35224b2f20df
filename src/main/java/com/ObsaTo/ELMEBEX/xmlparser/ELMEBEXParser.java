package com.ObsaTo.ELMEBEX.xmlparser;

import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.datamodel.Stories;

import java.util.List;

/**
 * To be implemented by objects that parse a feed into Headlines or Stories objects.
 * 
 */
public interface ELMEBEXParser {
	/**
	 * Each implementation fills in only one of these methods. In the implementations shown, the
	 * other returns null.
	 */
	public List<Headlines> parseHeadlines();
	public List<Stories> parseStories();
}
