/* Stand-in for Vitamio's MediaPlayer: wraps Android's own MediaPlayer. */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
	private final android.media.MediaPlayer player;

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public void setPlaybackSpeed(float speed) {
		try {
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		} catch (RuntimeException | LinkageError e) {
			// the player may lack speed control (or be gone); playback goes on at its own speed
		}
	}
}
