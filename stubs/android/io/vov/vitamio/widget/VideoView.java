/* Stand-in for Vitamio's VideoView: Android's own VideoView, with Vitamio's listener types adapted. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private int videoQuality;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(new MediaPlayer(mp)));
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(new MediaPlayer(mp), what, extra));
	}

	/** Kept only: Android's VideoView has no quality setting. */
	public void setVideoQuality(int quality) {
		videoQuality = quality;
	}
}
