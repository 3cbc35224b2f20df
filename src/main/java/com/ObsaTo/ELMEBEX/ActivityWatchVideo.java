/*
 * Plays a stream whose address arrives as the "live_url" extra, or from saved state after
 * recreation, in a VideoView with a media controller. onCreate reads the address, sets up the
 * error dialog and then calls playVideo, which attaches the URI and a prepared listener. The
 * preload placeholder stays visible until either the prepared or the error callback hides it. A
 * positive answer in the error dialog closes the activity.
 */
package com.ObsaTo.ELMEBEX;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedActivity;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class ActivityWatchVideo extends InstrumentedActivity{
	VideoView watchLive;
	String url = "";
	Uri uri;
	DialogAlert alert;
	ImageView loadingImage;
	View placeholder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the library check returns false, setup stops here, before any layout, view or
		// listener exists.
		if (!LibsChecker.checkVitamioLibs(this))
	        return;
		setContentView (R.layout.watch_video);
		// A saved state, which onSaveInstanceState writes, takes precedence over the launching
		// intent. The url stays "" only when the intent carries no extras at all.
		if (savedInstanceState == null) {
 			Bundle extras = getIntent().getExtras();
 			if(extras == null) {
 				url= "";
 			} else {
 				url = extras.getString("live_url");
 			}
 		} else {
 			url = savedInstanceState.getString("live_url");
 		}
		Log.d("url",url);
		watchLive =  (VideoView) findViewById(R.id.vv_live_stream);
		placeholder = findViewById(R.id.fl_preload);
		
		uri = Uri.parse(url);
		alert = new DialogAlert(this,new DialogAlert.OnDialogDismissListener() {
			
			@Override
			public void onDialogClosed(boolean response) {
				if(response)
					ActivityWatchVideo.this.finish();
			}
		});
		// Returning true reports the error as handled by this listener.
		watchLive.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				placeholder.setVisibility(View.GONE);
				alert.ShowDialog(Prop.DIALOG_ERROR_TITLE, Prop.DIALOG_ERROR_TEXT);
				return true;
			}
		});
		
		playVideo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the address under the same key onCreate reads back, so a recreated activity
		// reopens the same stream.
		outState.putString("live_url", url);
	}
	
	/**
	 * Any exception while configuring the view is only printed, which leaves the placeholder
	 * showing and no dialog.
	 */
	private void playVideo() {
		try {    
		      
			MediaController mediaController = new MediaController(this);
			watchLive.setVideoURI(uri);
			watchLive.setMediaController(mediaController);
			watchLive.requestFocus();
			watchLive.setVideoQuality(-16);
			
			
			watchLive.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					placeholder.setVisibility(View.GONE);
					mp.setPlaybackSpeed(1.0f);
					
				}
			});
		
		} catch (Exception e) {
		 
		System.out.println("Video Play Error :" + e.toString());
		 
		
		}
		
		}
}
