/*
 * Plain serialisable holder of one headline, filled through setters; compareTo holds its only
 * logic.
 */
package com.ObsaTo.ELMEBEX.datamodel;

import java.io.Serializable;
import java.util.Date;

/**
 * One item of the headlines feed. Sorting puts the newest first; an item without a date goes last.
 */
public class Headlines implements Serializable, Comparable<Headlines> {

	private static final long serialVersionUID = 1L;

	private String title, category, source;
	private Date date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public int compareTo(Headlines another) {
		// With a date missing, two missing dates tie and a missing one counts as greater, so
		// (null, dated) gives 1 and the undated item sorts last.
		if (date == null || another.date == null)
			return date == another.date ? 0 : (date == null ? 1 : -1);
		// The operands are swapped, so a later date on this item compares as smaller and comes
		// first.
		return another.date.compareTo(date);
	}
}
