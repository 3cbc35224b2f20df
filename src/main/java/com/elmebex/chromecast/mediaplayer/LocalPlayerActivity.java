/*
 * Rebuilds a Cast MediaInfo from the intent, shows its title and plays its content id as a uri in
 * a VideoView; the analytics view is sent on each resume.
 */
package com.elmebex.chromecast.mediaplayer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.comscore.instrumentation.InstrumentedActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.utils.Utils;

/**
 * Plays a video on the device. Extras: "media" (a Bundle from Utils.fromMediaInfo),
 * "shouldStart" (start at once) and "isLive" (a live stream, which has no seek buttons).
 */
public class LocalPlayerActivity extends InstrumentedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_player);

		// This is null when the intent has no extras, which makes the next line throw.
		Bundle extras = getIntent().getExtras();
		MediaInfo media = Utils.toMediaInfo(extras.getBundle("media"));
		((TextView) findViewById(R.id.tv_player_title))
				.setText(media.getMetadata().getString(MediaMetadata.KEY_TITLE));

		VideoView video = (VideoView) findViewById(R.id.vv_local_player);
		// The second argument turns on fast-forward and rewind; a missing isLive reads as false,
		// so those buttons show.
		video.setMediaController(new MediaController(this, !extras.getBoolean("isLive")));
		video.setVideoURI(Uri.parse(media.getContentId()));
		// Without shouldStart, playback waits for the user.
		if (extras.getBoolean("shouldStart"))
			video.start();
	}

	@Override
	protected void onResume() {
		ComScoreUtil.sendView(ComScoreUtil.CS_VIEW_MOVIE_PLAYER);
		super.onResume();
	}
}
