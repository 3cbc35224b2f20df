/* Stand-in for the cast companion library's Utils: MediaInfo to a Bundle and back. */
package com.google.sample.castcompanionlibrary.utils;

import android.net.Uri;
import android.os.Bundle;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import java.util.ArrayList;

public class Utils {
	private static final String[] KEYS = {MediaMetadata.KEY_TITLE, MediaMetadata.KEY_SUBTITLE, MediaMetadata.KEY_STUDIO};

	public static Bundle fromMediaInfo(MediaInfo info) {
		if (info == null)
			return null;
		Bundle b = new Bundle();
		b.putString("contentId", info.getContentId());
		b.putInt("streamType", info.getStreamType());
		b.putString("contentType", info.getContentType());
		MediaMetadata md = info.getMetadata();
		if (md != null) {
			b.putInt("mediaType", md.getMediaType());
			for (String k : KEYS)
				b.putString(k, md.getString(k));
			ArrayList<String> urls = new ArrayList<>();
			for (WebImage img : md.getImages())
				urls.add(img.getUrl().toString());
			b.putStringArrayList("images", urls);
		}
		return b;
	}

	public static MediaInfo toMediaInfo(Bundle b) {
		if (b == null)
			return null;
		MediaInfo.Builder builder = new MediaInfo.Builder(b.getString("contentId"))
				.setStreamType(b.getInt("streamType"))
				.setContentType(b.getString("contentType"));
		if (b.containsKey("mediaType")) {
			MediaMetadata md = new MediaMetadata(b.getInt("mediaType"));
			for (String k : KEYS)
				md.putString(k, b.getString(k));
			for (String url : b.getStringArrayList("images"))
				md.addImage(new WebImage(Uri.parse(url)));
			builder.setMetadata(md);
		}
		return builder.build();
	}
}
