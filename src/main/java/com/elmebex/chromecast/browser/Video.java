package com.elmebex.chromecast.browser;

/**
 * One entry of the VOD catalog, as Gson reads it; arrivalDate is "yyyy-MM-dd".
 */
public class Video {

	private String show;
	private String description;
	private String posterUrl;
	private String hls_url;
	private String arrivalDate;
	private String mediaType;

	public String getShow() {
		return show;
	}

	public String getDescription() {
		return description;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public String getHls_url() {
		return hls_url;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
}
