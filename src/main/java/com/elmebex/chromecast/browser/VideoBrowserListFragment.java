/*
 * Shows the video catalog as a pull-to-refresh list. onCreateView sets up the list with a header
 * that takes no taps, starts a background load behind a blocking progress dialog, and installs the
 * tap and refresh handlers. Each load fetches the catalog through VideoProvider off the UI thread,
 * sorts it newest arrival first and puts a new adapter on the list. A tap turns the chosen video
 * into a MediaInfo and opens the local player.
 */
package com.elmebex.chromecast.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.widget.PullToRefreshListView;
import com.elmebex.chromecast.mediaplayer.LocalPlayerActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * A fragment to get and display the list of available videos
 */
public class VideoBrowserListFragment extends Fragment {

	/**
	 * Formats the time shown after a refresh as month/day/year with a 24-hour clock. The one
	 * instance is shared by the refresh handler and onPostExecute, which both run on the UI
	 * thread.
	 */
	private SimpleDateFormat lastUpdatedFormat= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	// Replace the url with VOD CMS URL
	private static final String CATALOG_URL = "http://203.0.113.10/videocms/rest-service.php?action=getvods&platform=roku&testip=203.0.113.55";

	private VideoListAdapter mAdapter;

	PullToRefreshListView listView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vod, container, false);

		init(v);
		setupDefaults();
		setupEvents();
		return v;
	}

	private void init(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.lv_vod);
		View header = getActivity().getLayoutInflater().inflate(
                R.layout.row_vod_header, null);
		// The header is not a video, so it takes no taps.
		listView.addHeaderView(header, null, false);
		// This empty adapter is not attached to the list here; the list only gets an adapter when
		// a load finishes.
		mAdapter = new VideoListAdapter(getActivity(), new ArrayList<Video>());

	}

	private void setupDefaults() {
		TaskLoadVideoData task = new TaskLoadVideoData(getActivity(),
				CATALOG_URL, "default");
		task.execute();
	}

	private void setupEvents() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.w("VideoBrowser", "Position" + "-->" + position);

				// ListView positions include header rows, so two is subtracted to reach the
				// adapter's index; the header added in init is one of those rows.
				Video item = mAdapter.getItem(position - 2);
				MediaInfo selectedMedia = VideoProvider.buildMediaInfo(item);
				// Passing false tells the player not to start playback straight away.
				handleNavigation(selectedMedia, false);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				NetworkHandler nwHandler = NetworkHandler
						.defaultHandler(getActivity());
				// When offline, no load starts; the refresh spinner is just closed and stamped
				// with the current time.
				if (nwHandler.isNetworkAvailable()) {
					TaskLoadVideoData task = new TaskLoadVideoData(
							getActivity(), CATALOG_URL, "onrefresh");
					task.execute();
				} else {
					Calendar c = Calendar.getInstance(); 
					String lastUpdated = lastUpdatedFormat.format(c.getTime());
					listView.onRefreshComplete("LastUpdated: "
							+ lastUpdated);
				}

			}
		});
	}

	/**
	 * Handle the navigation to the player UI
	 * 
	 * @param mediaToLoad
	 *            , the {@link MediaInfo} of the item to load in the player
	 * @param itemClicked
	 *            , whether the player should start playback right away
	 */
	private void handleNavigation(MediaInfo mediaToLoad, boolean itemClicked) {
		Intent intent = new Intent(getActivity(), LocalPlayerActivity.class);
		intent.putExtra("media", Utils.fromMediaInfo(mediaToLoad));
		intent.putExtra("shouldStart", itemClicked);
		intent.putExtra("isLive", false);
		getActivity().startActivity(intent);
	}

	private class TaskLoadVideoData extends
			AsyncTask<Void, Void, ArrayList<Video>> {

		ProgressDialog progressDialog;
		String catalogUrl;
		String type;
		private Context context;

		public TaskLoadVideoData(Context context, String catalogUrl, String type) {
			this.context = context;
			this.catalogUrl = catalogUrl;
			this.type = type;
		}

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the default load shows a dialog, and it can't be cancelled; refresh loads run
			// without one.
			if (type.equalsIgnoreCase("default")) {
				progressDialog = new ProgressDialog(context);
				progressDialog.show();

				progressDialog.setContentView(R.layout.dialog_progress);
				progressDialog.setCancelable(false);
			}
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected ArrayList<Video> doInBackground(final Void... args) {
			ArrayList<Video> videos = null;
			try {
				// A JSONException leaves videos null. VideoProvider also returns null itself when
				// the catalog can't be read or its status isn't 1.
				videos = VideoProvider.buildMedia(catalogUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return videos;
		}

		@Override
		protected void onPostExecute(final ArrayList<Video> result) {
			super.onPostExecute(result);

			Log.w("VidoItemLoader", "--->" + result);

			// A null result keeps whatever adapter the fragment already holds, so a failed refresh
			// shows the previous list again.
			if (result != null) {
				Collections.sort(result, new Comparator<Video>() {

					@Override
					public int compare(Video video1, Video video2) {

						// Each comparison parses both arrival dates as yyyy-MM-dd and returns
						// date2 compared with date1, so a later date sorts first. Videos from the
						// same day compare equal and keep their order, because Collections.sort is
						// stable.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.getDefault());

						String dateInString1 = video1.getArrivalDate();
						String dateInString2 = video2.getArrivalDate();

						// A missing or unreadable arrival date counts as the oldest.
						Date date1 = new Date(0), date2 = new Date(0);
						try {

							date1 = formatter.parse(dateInString1);
						} catch (Exception e) {

							e.printStackTrace();
						}
						try {
							date2 = formatter.parse(dateInString2);

						} catch (Exception e) {

							e.printStackTrace();
						}

						// descending based on arrivaldate
						return date2.compareTo(date1);

					}
				});

				mAdapter = new VideoListAdapter(getActivity(), result);

			}

			// The dialog is dismissed only for a default load whose dialog is still showing. Every
			// other case ends the pull-to-refresh, stamped with the current time.
			if (type.equalsIgnoreCase("default") && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				Calendar c = Calendar.getInstance(); 
				String lastUpdated = lastUpdatedFormat.format(c.getTime());
				listView.onRefreshComplete("LastUpdated: "
						+ lastUpdated);
			}

			listView.setAdapter(mAdapter);
		}
	}
}
