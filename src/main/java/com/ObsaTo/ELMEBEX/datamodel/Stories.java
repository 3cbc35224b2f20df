/*
 * Serialisable holder of one story: text, links, image urls, a category list and video, audio and
 * featured flags, all filled through setters. ArticleDetailFragment takes it whole from its "data"
 * argument, so any field added here must be Serializable or transient for that to keep working.
 */
package com.ObsaTo.ELMEBEX.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One item of the stories feed. Sorting puts the newest first; an item without a date goes last.
 */
public class Stories implements Serializable, Comparable<Stories> {

	private static final long serialVersionUID = 1L;

	/**
	 * author and contentUrl have only setters here, yet they are still written out whenever the
	 * object is serialised.
	 */
	private String title, author, mainCategory, source, thumbUrl, articleUrl, imageUrlSmall,
			imageUrl, contentUrl;
	private Date date;
	/**
	 * Stores the caller's list itself, not a copy; mainCategory is set apart and is not taken from
	 * it.
	 */
	private List<String> category;
	/**
	 * isVideo picks which analytics view ArticleDetailFragment sends.
	 */
	private boolean featured, video, audio;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public List<String> getCategory() {
		return category;
	}

	public void setCategory(List<String> category) {
		this.category = category;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public String getImageUrlSmall() {
		return imageUrlSmall;
	}

	public void setImageUrlSmall(String imageUrlSmall) {
		this.imageUrlSmall = imageUrlSmall;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	@Override
	public int compareTo(Stories another) {
		// Same rule as Headlines: two missing dates tie, and a single missing one sorts after the
		// dated item.
		if (date == null || another.date == null)
			return date == another.date ? 0 : (date == null ? 1 : -1);
		// Swapped operands give newest first.
		return another.date.compareTo(date);
	}
}
