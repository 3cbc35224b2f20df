/*
 * Fetches the video catalog as JSON and converts it first into Video objects and then into Cast
 * MediaInfo requests. parseUrl downloads and parses the whole response. buildMedia checks the
 * status field and turns every entry except status and count into a Video through Gson.
 * buildMediaInfo then maps one Video, or a bare live URL, into a MediaInfo for playback.
 */
package com.elmebex.chromecast.browser;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities to parse the media catalog and create the appropriate
 * {@link MediaInfo} objects necessary to interact with the RemoteMediaPlayer.
 */
public class VideoProvider {
	private static final String TAG = "VideoProvider";
	private static String TAG_MEDIA = "videos";

	private static String THUMB_PREFIX_URL = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/";
	private static String TAG_CATEGORIES = "categories";
	private static String TAG_NAME = "name";
	private static String TAG_STUDIO = "studio";
	private static String TAG_SOURCES = "sources";
	private static String TAG_SUBTITLE = "subtitle";
	private static String TAG_THUMB = "image-480x270";
	private static String TAG_IMG_780_1200 = "image-780x1200";
	private static String TAG_TITLE = "title";

	/**
	 * Shared by all callers: each buildMedia call replaces it with a fresh list and returns that
	 * list.
	 */
	private static ArrayList<Video> mediaList;

	/**
	 * Returns null on any failure, from a bad address to a network error or text that isn't a JSON
	 * object; the cause is only logged.
	 */
	public static JSONObject parseUrl(String url) {
		InputStream is = null;
		JSONObject jObj = null;
		String json = null;
		try {
			URL u = new URL(url);
			URLConnection urlConnection = u.openConnection();
			is = new BufferedInputStream(urlConnection.getInputStream());
			// The response is decoded as ISO-8859-1 and its lines are joined with no separator.
			// JSON allows raw line breaks only between tokens, so joining them leaves the parse
			// result unchanged.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream(),
							"iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			json = sb.toString();
			jObj = new JSONObject(json);
		} catch (Exception e) {
			Log.d(TAG, "Failed to parse the json for media list", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return jObj;
	}

	/**
	 * Returns null when the catalog can't be fetched or its status is missing or not 1. Otherwise
	 * every key besides status and count is taken as one video.
	 */
	public static ArrayList<Video> buildMedia(String url) throws JSONException {

		mediaList = new ArrayList<Video>();

		Log.w("VideoProvider", "Url-->"+url);

		JSONObject jsonObj = VideoProvider.parseUrl(url);
		if (jsonObj == null) {
			return null;
		}

		Iterator<String> iterator = jsonObj.keys();
		Gson gson = new Gson();

		try {
			
			// Example: {"status":1,"count":2,"a":{...},"b":{...}} passes and yields two videos,
			// while a status of 0 yields null.
			if (!(jsonObj.getInt("status")==1)) {
				return null;
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}

		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!key.equals("status") && !key.equals("count")) {
				 
				
				String value = "";
				try {
					value = jsonObj.getString(key);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Each entry's string form is handed to Gson, so the names of the Video fields
				// must match the entry's JSON keys.
				Video video = gson.fromJson(value, Video.class);
				// Every catalog video is marked as HLS, and buildMediaInfo passes this type on as
				// the content type.
				video.setMediaType("application/vnd.apple.mpegurl");
				mediaList.add(video);
			}
		}

		return mediaList;
	}

	/**
	 * Returns the {@link MediaInfo} for media to play.
	 */
	public static MediaInfo buildMediaInfo(Video video) {
		// The show name fills both title and studio, the description becomes the subtitle, and the
		// poster is added as two images.
		MediaMetadata movieMetadata = new MediaMetadata(
				MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata
				.putString(MediaMetadata.KEY_SUBTITLE, video.getDescription());
		movieMetadata.putString(MediaMetadata.KEY_TITLE, video.getShow());
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, video.getShow());
		movieMetadata.addImage(new WebImage(Uri.parse(video.getPosterUrl())));
		movieMetadata.addImage(new WebImage(Uri.parse(video.getPosterUrl())));

		// The HLS URL is the content id and the stream is buffered, unlike the live overload
		// below.
		return new MediaInfo.Builder(video.getHls_url())
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(video.getMediaType()).setMetadata(movieMetadata)
				.build();
	}

	/**
	 * Returns the {@link MediaInfo} for media to play.
	 */
	public static MediaInfo buildMediaInfo(String liveUrl) {
		// Builds the player request for a live URL. All metadata is empty, the stream is live, and
		// the content type is HLS.
		MediaMetadata movieMetadata = new MediaMetadata(
				MediaMetadata.MEDIA_TYPE_MOVIE);
		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, "");
		movieMetadata.putString(MediaMetadata.KEY_TITLE, "");
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, "");
		movieMetadata.addImage(new WebImage(Uri.parse("")));
		movieMetadata.addImage(new WebImage(Uri.parse("")));

		return new MediaInfo.Builder(liveUrl)
				.setStreamType(MediaInfo.STREAM_TYPE_LIVE)
				.setContentType(getLiveMediaType()).setMetadata(movieMetadata)
				.build();
	}

	/**
	 * Returns the mime-type of the media format being used.
	 */
	private static String getMediaType() {
		return "video/mp4";
	}

	private static String getLiveMediaType() {
		return "application/vnd.apple.mpegurl";
	}

	/**
	 * Returns the name of the media JSON object.
	 */
	private static String getJsonMediaTag() {
		return TAG_MEDIA;
	}

	/**
	 * Returns the prefix of the url for the thumbnail location.
	 */
	private static String getThumbPrefix() {
		return THUMB_PREFIX_URL;
	}
}
