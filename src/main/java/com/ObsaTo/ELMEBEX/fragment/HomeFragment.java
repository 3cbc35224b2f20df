/*
 * Builds the home screen. onCreateView inflates the layout and wires click handlers that either
 * swap in other fragments through HomeFragmentActivity.changeFragment or start activities. When
 * the network is up, it also starts background tasks that parse headlines and stories and cache
 * them with DataFileCache. StoriesTask fills the featured story block and then calls
 * extractVideoAudio, which reads the cached story list to fill the audio and video blocks. The
 * watch-live and VOD buttons share the static buttonType and userName: they need a logged-in user,
 * then videoStreamSubscription asks the server for access and either plays, browses or sends the
 * user to payment. Every activity started for a result uses request code 111, and onActivityResult
 * reloads the user and replays the pending button.
 */
package com.ObsaTo.ELMEBEX.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.ActivityWatchVideo;
import com.ObsaTo.ELMEBEX.HelpActivity;
import com.ObsaTo.ELMEBEX.HomeFragmentActivity;
import com.ObsaTo.ELMEBEX.LoginActivity;
import com.ObsaTo.ELMEBEX.PaymentWebviewActivity;
import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.SignUpActivity;
import com.ObsaTo.ELMEBEX.TrackerApp;
import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.datamodel.Menulist;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.datamodel.User;
import com.ObsaTo.ELMEBEX.imagecache.ImageLoader;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.ObsaTo.ELMEBEX.widget.RoundedTransformation;
import com.ObsaTo.ELMEBEX.xmlparser.ELMEBEXParser;
import com.ObsaTo.ELMEBEX.xmlparser.FNTSYXMLParserFactory;
import com.facebook.Session;
import com.elmebex.chromecast.browser.VideoBrowserListFragment;
import com.elmebex.chromecast.browser.VideoProvider;
import com.elmebex.chromecast.mediaplayer.LocalPlayerActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lint's DefaultLocale check is suppressed because the story title is upper-cased with the default
 * locale in onCreateView and StoriesTask.
 */
@SuppressLint("DefaultLocale")
public class HomeFragment extends Fragment {
	/**
	 * Set on the background thread by StoriesTask to the first story after sorting; it stays null
	 * until a parse succeeds, which is why featured_title is kept unclickable until then.
	 */
	Stories featuredStory;
	LinearLayout headlines, stories, more_audio, more_video, watch_live,
			watch_vod, about_us, help, ll_join;
	/**
	 * Menu filter list read from the FILE_MENU_FILTER cache; on first run it is seeded from
	 * InitializeMenu.
	 */
	List<Menulist> datafile;
	List<Menulist> menulistValue;
	Button login, join;
	FrameLayout featured_title, featured_audio, featured_video;
	View view;
	DialogAlert dialog;
	private ProgressBar progressStorie;
	TextView tvHeadlines, tvStories, tvMoreVideo, tvMoreAudio, tvWatchlive,
			tvWatchVod;
	ImageView stories_image, video_image, audio_image;
	TextView stories_title, video_title, audio_title;
	ImageLoader load;
	/**
	 * Static, so the last featured image URL and title survive a re-created fragment; onCreateView
	 * shows them at once, and StoriesTask shows its spinner only while url is still empty.
	 */
	private static String url = null;
	private static String storiestitle = null;
	/**
	 * 1 means the live button and 2 the VOD button; being static, it survives the login and
	 * payment round trips so onActivityResult and videoStreamSubscription know which flow to
	 * continue.
	 */
	private static int buttonType;
	/**
	 * Email of the current user, read on the background thread by videoStreamSubscription and
	 * BackWebviewNavigation.
	 */
	private static String userName;
	/**
	 * Credentials read from the "login" preferences by checkLiveStreamSubscription and blanked on
	 * logout.
	 */
	private static String prefUserName, prePassword;
	/**
	 * Keep their previous values unless extractVideoAudio finds both an audio and a video story.
	 */
	String videotitle, audiotitle;
	/**
	 * Handed under key "data" to ArticleDetailFragment by the audio and video blocks;
	 * extractVideoAudio sets both.
	 */
	Stories featuredAudio, featuredVideo;
	/**
	 * Owned by videoStreamSubscription, while progressDialog is shared by BackWebviewNavigation
	 * and videoStream, each of which replaces it in onPreExecute.
	 */
	ProgressDialog videoStreamDialog;
	ProgressDialog progressDialog;
	String msg_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Both ComScoreUtil and the Google Analytics tracker record a Home view each time the view
		// is built; t is then captured by the click listeners to send event hits.
		ComScoreUtil.sendView("Home");
		view = inflater.inflate(R.layout.fragment_home, container, false);
		Tracker t = ((TrackerApp) getActivity().getApplication())
				.getTracker(TrackerApp.TrackerName.APP_TRACKER);
		t.setScreenName("Home screen");
		t.send(new HitBuilders.AppViewBuilder().build());

		login = (Button) view.findViewById(R.id.btn_home_login);
		stories = (LinearLayout) view.findViewById(R.id.ll_home_stories);
		more_audio = (LinearLayout) view.findViewById(R.id.ll_home_more_audio);
		more_video = (LinearLayout) view.findViewById(R.id.ll_home_more_video);
		watch_live = (LinearLayout) view.findViewById(R.id.ll_home_watchlive);
		watch_vod = (LinearLayout) view.findViewById(R.id.ll_home_watchvod);
		about_us = (LinearLayout) view.findViewById(R.id.ll_home_about_us);
		help = (LinearLayout) view.findViewById(R.id.ll_home_help);
		headlines = (LinearLayout) view.findViewById(R.id.ll_home_headlines);
		join = (Button) view.findViewById(R.id.btn_home_join);
		ll_join = (LinearLayout) view.findViewById(R.id.ll_join);
		login = (Button) view.findViewById(R.id.btn_home_login);
		featured_title = (FrameLayout) view.findViewById(R.id.fl_featured);
		featured_video = (FrameLayout) view
				.findViewById(R.id.fl_featured_video);
		featured_audio = (FrameLayout) view
				.findViewById(R.id.fl_feature_audio);
		// Error dialogs for about-us, the watch buttons and videoStream are shown through this one
		// DialogAlert, built on the activity instance from HomeFragmentActivity.defaultInstance().
		dialog = new DialogAlert(HomeFragmentActivity.defaultInstance(), null);

		stories_image = (ImageView) view.findViewById(R.id.stories_image);
		progressStorie = (ProgressBar) view.findViewById(R.id.progressStories);
		stories_title = (TextView) view.findViewById(R.id.tv_stories_title);
		load = new ImageLoader(getActivity());

		// MoreAudio and MoreVideo Start---------------------
		video_title = (TextView) view.findViewById(R.id.home_video_title);
		audio_title = (TextView) view.findViewById(R.id.home_audio_title);
		video_image = (ImageView) view.findViewById(R.id.home_video_image);
		audio_image = (ImageView) view.findViewById(R.id.home_audio_image);
		// MoreAudio and MoreVideo End----------------------------------

		// -Font implemented start--------------------------------
		tvHeadlines = (TextView) view.findViewById(R.id.tv_headlines);
		tvStories = (TextView) view.findViewById(R.id.tv_stories);
		tvMoreVideo = (TextView) view.findViewById(R.id.tv_more_video);
		tvMoreAudio = (TextView) view.findViewById(R.id.tv_more_audio);
		tvWatchlive = (TextView) view.findViewById(R.id.tv_watchlive);
		tvWatchVod = (TextView) view.findViewById(R.id.tv_vod);

		// Every section label, both buttons and the three titles get the same Bebas Neue typeface
		// from FontManager.
		tvHeadlines.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		tvStories.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		tvMoreVideo.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		tvMoreAudio.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		tvWatchlive.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		tvWatchVod.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		login.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		join.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		stories_title.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());

		// Video Audio Font Start
		audio_title.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		video_title.setTypeface(FontManager.defaultManager(getActivity())
				.getBebasNeueFont());
		// Video Audio Font end
		// -Font Implemented end--------------------------------
		datafile = (List<Menulist>) DataFileCache.readFile(getActivity(),
				Prop.FILE_MENU_FILTER);
		// With no menu filter cache yet, the default list from InitializeMenu is written and read
		// back, so datafile always holds the cached copy rather than the list that was built.
		if (datafile == null) {
			DataFileCache.writeFile(getActivity(), Prop.FILE_MENU_FILTER,
					new ArrayList<Menulist>(InitializeMenu()));
			datafile = (List<Menulist>) DataFileCache.readFile(getActivity(),
					Prop.FILE_MENU_FILTER);
		}
		// The nav logo is disabled while home is showing; onPause enables it again.
		HomeFragmentActivity.defaultInstance().navLogo.setEnabled(false);

		featured_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bn = new Bundle();
				// The same bundle is set as the fragment's arguments and also passed to
				// changeFragment.
				bn.putSerializable("data", featuredStory);
				ArticleDetailFragment contentFragment = new ArticleDetailFragment();
				contentFragment.setArguments(bn);
				((HomeFragmentActivity) getActivity()).changeFragment(
						contentFragment, bn, HomeFragmentActivity.Anim.BOTH);

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Click")
						.setAction(
								"Featured Story")
						.setLabel("").build());
			}
		});
		// setOnClickListener makes a view clickable, so this call must come after it;
		// StoriesTask.onPostExecute turns clicking back on only once a featured story exists.
		featured_title.setClickable(false);

		// Opens the first audio story chosen by extractVideoAudio in ArticleDetailFragment, with
		// the same bundle handling as the featured story.
		featured_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bn = new Bundle();
				bn.putSerializable("data", featuredAudio);
				ArticleDetailFragment contentFragment = new ArticleDetailFragment();
				contentFragment.setArguments(bn);
				((HomeFragmentActivity) getActivity()).changeFragment(
						contentFragment, bn, HomeFragmentActivity.Anim.BOTH);

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Click")
						.setAction(
								"Featured Audio")
						.setLabel("").build());
			}
		});

		// Same as the audio block, but for the first video story.
		featured_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bn = new Bundle();
				bn.putSerializable("data", featuredVideo);
				ArticleDetailFragment contentFragment = new ArticleDetailFragment();
				contentFragment.setArguments(bn);
				((HomeFragmentActivity) getActivity()).changeFragment(
						contentFragment, bn, HomeFragmentActivity.Anim.BOTH);

				t.send(new HitBuilders.EventBuilder()
						.setCategory("Click")
						.setAction(
								"Featured Video")
						.setLabel("").build());
			}
		});

		// Opens sign-up with the bottom-to-top transition.
		join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), SignUpActivity.class);
				startActivity(in);
				animBottomToTop();
			}
		});
		// The button toggles: without a user it starts login, and with one it asks to confirm
		// logout.
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// if user not login
				if (HomeFragmentActivity.currentUser == null) {
					// Any open Facebook session is closed and its token cleared, so the login
					// screen starts without an old session.
					Session session = Session.getActiveSession();
					if (session != null) {
						session.closeAndClearTokenInformation();
					}
					Intent in = new Intent(getActivity(), LoginActivity.class);
					// Request code 111 makes onActivityResult reload the cached user when login
					// returns.
					startActivityForResult(in, 111);
					animBottomToTop();
				}
				// if user login
				else {
					loginDialog(
							"Logout",
							getResources().getString(R.string.logout_msg));
				}
			}
		});

		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), HelpActivity.class);
				startActivity(in);
				t.send(new HitBuilders.EventBuilder().setCategory("Click")
						.setAction("Help").setLabel("").build());
			}
		});

		headlines.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HomeFragmentActivity mainActivity = (HomeFragmentActivity) getActivity();
				HeadlinesFragment headLines = new HeadlinesFragment();
				
				// Headlines and stories open their own fragments with no arguments.
				mainActivity.changeFragment(headLines, null, HomeFragmentActivity.Anim.BOTH);
			}
		});

		stories.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HomeFragmentActivity mainActivity = (HomeFragmentActivity) getActivity();
				StoriesFragment stories = new StoriesFragment();
				
				mainActivity.changeFragment(stories, null, HomeFragmentActivity.Anim.BOTH);
			}
		});

		more_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HomeFragmentActivity mainActivity = (HomeFragmentActivity) getActivity();

				AudioVideoFragment audioVideo = new AudioVideoFragment();
				// AudioVideoFragment receives the video or audio choice through the "isVideo"
				// argument; changeFragment itself gets null.
				Bundle getVideobundle = new Bundle();
				getVideobundle.putBoolean("isVideo", true);
				audioVideo.setArguments(getVideobundle);
				mainActivity.changeFragment(audioVideo, null, HomeFragmentActivity.Anim.BOTH);		
				

			}
		});
		more_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HomeFragmentActivity mainActivity = (HomeFragmentActivity) getActivity();

				AudioVideoFragment audioVideo = new AudioVideoFragment();
				Bundle getAudiobundle = new Bundle();
				getAudiobundle.putBoolean("isVideo", false);
				audioVideo.setArguments(getAudiobundle);
				mainActivity.changeFragment(audioVideo, null, HomeFragmentActivity.Anim.BOTH);
				
			}
		});
		// Only with a network connection are headlines and stories fetched. In between, the title
		// and image cached in the static fields from a previous run are shown at once so the block
		// is not empty while StoriesTask runs.
		if (NetworkHandler.defaultHandler(getActivity()).isNetworkAvailable()) {
			new HeadLinesTask().execute();			
			if (storiestitle != null && storiestitle.length() > 0) {
				stories_title.setText(storiestitle.toUpperCase());
			}
			if (url != null && url.length() > 0) {
				Picasso.with(getActivity()).load(url).fit().centerCrop()
						.transform(new RoundedTransformation(8, 0))
						.into(stories_image);

			}
			new StoriesTask().execute();

		}

		// About-us needs the network; without it the shared error dialog is shown instead.
		about_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (NetworkHandler.defaultHandler(getActivity())
						.isNetworkAvailable()) {
					HomeFragmentActivity mainActivity = (HomeFragmentActivity) getActivity();
					AboutUsFragment aboutus = new AboutUsFragment();
					mainActivity.changeFragment(aboutus, null, HomeFragmentActivity.Anim.BOTH);
				} else {
					dialog.ShowDialog(
							getResources().getString(R.string.error_title),
							getResources().getString(R.string.error_msg));
				}
			}
		});
		// Home Screen Button WatchLive
		watch_live.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The "wifi" preference defaults to true and then demands a Wi-Fi connection
				// before streaming; when false, any state goes on to the subscription check.
				boolean b = PreferenceManager.getDefaultSharedPreferences(
						getActivity()).getBoolean("wifi", true);
				Log.e("bol", "" + b);
				ConnectivityManager connManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// Set before the login check so that, after login returns RESULT_OK,
				// onActivityResult can call performClick on this button to rerun the handler.
				buttonType = 1; // Live button
				// A user without an email counts as logged out; LoginActivity gets the
				// "watch_live" extra and request code 111.
				if (HomeFragmentActivity.currentUser == null
						|| HomeFragmentActivity.currentUser.getEmail() == null) {
					Intent in = new Intent(getActivity(), LoginActivity.class);
					in.putExtra("watch_live", true);
					startActivityForResult(in, 111);
					animBottomToTop();
				} else {
					userName = HomeFragmentActivity.currentUser.getEmail();
					// Cases: Wi-Fi connected or preference off starts the subscription check.
					// Otherwise both remaining branches show the same Wi-Fi error, whether or not
					// another network is up. For example, mobile data with the preference on gives
					// the error, while no network at all with the preference off still starts the
					// task.
					if (mWifi.isConnected() == true || b == false) {
						new videoStreamSubscription().execute();
					} else if (mWifi.isConnected() == false
							&& NetworkHandler.defaultHandler(getActivity())
									.isNetworkAvailable()) {
						dialog.ShowDialog(
								getResources().getString(
										R.string.wifi_error_title), getResources()
										.getString(R.string.wifi_error_msg));
					} else if (mWifi.isConnected() == false
							&& !NetworkHandler.defaultHandler(getActivity())
									.isNetworkAvailable()) {
						dialog.ShowDialog(
								getResources().getString(
										R.string.wifi_error_title), getResources()
										.getString(R.string.wifi_error_msg));
					}
				}
			}
		});

		// Same flow as watch-live, except buttonType 2, so a granted subscription opens the video
		// browser instead of the live player.
		watch_vod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean b = PreferenceManager.getDefaultSharedPreferences(
						getActivity()).getBoolean("wifi", true);
				Log.e("bol", "" + b);
				ConnectivityManager connManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				buttonType = 2; // VOD Button
				if (HomeFragmentActivity.currentUser == null
						|| HomeFragmentActivity.currentUser.getEmail() == null) {
					Intent in = new Intent(getActivity(), LoginActivity.class);
					in.putExtra("watch_live", true);
					startActivityForResult(in, 111);
					animBottomToTop();
				} else {
					userName = HomeFragmentActivity.currentUser.getEmail();
					if (mWifi.isConnected() == true || b == false) {
						new videoStreamSubscription().execute();
					} else if (mWifi.isConnected() == false
							&& NetworkHandler.defaultHandler(getActivity())
									.isNetworkAvailable()) {
						dialog.ShowDialog(
								getResources().getString(
										R.string.wifi_error_title), getResources()
										.getString(R.string.wifi_error_msg));
					} else if (mWifi.isConnected() == false
							&& !NetworkHandler.defaultHandler(getActivity())
									.isNetworkAvailable()) {
						dialog.ShowDialog(
								getResources().getString(
										R.string.wifi_error_title), getResources()
										.getString(R.string.wifi_error_msg));
					}
				}
			}
		});

		// Fills the audio and video blocks from the previous run's cached stories right away;
		// StoriesTask calls this again after refreshing the cache.
		extractVideoAudio();

		return view;
	}

	/**
	 * Encodes the UTF-8 bytes with Base64.DEFAULT, which ends the output with a newline, e.g.
	 * "abc" becomes "YWJj" plus a line break; checkLiveStreamSubscription uses it for the stored
	 * password.
	 */
	protected String encode(String password) {
		byte[] data = null;
		try {
			data = password.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String base64 = Base64.encodeToString(data, Base64.DEFAULT);
		return base64;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the nav logo disabling done in onCreateView.
		HomeFragmentActivity.defaultInstance().navLogo.setEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the logged-in case changes the label here; the logout handler is what sets it back
		// to the login text.
		if (HomeFragmentActivity.currentUser != null) {
			login.setText("LOGOUT");
			ll_join.setVisibility(View.GONE);
		} else {
			ll_join.setVisibility(View.VISIBLE);
		}
		ComScoreUtil.sendView("Home");
	}

	/*
	 * Animation For Bottom to Top
	 */
	private void animBottomToTop() {
		// Applies the footer enter and exit animations to the activity transition just started.
		getActivity().overridePendingTransition(R.anim.footeranimationin,
				R.anim.footeranimationout);
	}

	// StoriesTask
	class StoriesTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The spinner is shown only when no image URL is cached from a previous run; otherwise the
		 * old image stays visible during the refresh.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (url == null || url.trim().equals("")) {
				progressStorie.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ELMEBEXParser parser = FNTSYXMLParserFactory.getStoriesParser();

				List<Stories> objs = parser.parseStories();
				Stories[] list = objs.toArray(new Stories[objs.size()]);
				Arrays.sort(list);
				featuredStory = list[0];

				storiestitle = featuredStory.getTitle();
				url = featuredStory.getImageUrl();
				Log.e("Name" + list[0],
						featuredStory.getTitle() + "-->URL-->"
								+ featuredStory.getImageUrl());
				DataFileCache.writeFile(getActivity(), Prop.FILE_STORIES,
						new ArrayList<Stories>(Arrays.asList(list)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The title is cleared rather than left stale when no story title is known.
			if (storiestitle != null && storiestitle.length() > 0) {
				stories_title.setText(storiestitle.toUpperCase());
			} else {
				stories_title.setText("");
			}
			// Only a loaded story makes the featured block open it.
			featured_title.setClickable(featuredStory != null);
			// Picasso's callback hides the spinner on both success and error, and an error puts
			// the shadow drawable in place. With no URL, the spinner is hidden and ImageLoader is
			// handed the empty URL together with the same drawable as its fallback.
			if (url != null && url.length() > 0) {
				Picasso.with(getActivity()).load(url).fit().centerCrop()
						.transform(new RoundedTransformation(8, 0))
						.into(stories_image, new Callback() {

							@Override
							public void onSuccess() {
								progressStorie.setVisibility(View.GONE);
							}

							@Override
							public void onError() {
								progressStorie.setVisibility(View.GONE);
								stories_image
										.setImageResource(R.drawable.bg_img_shadow);
							}

						});
			} else {
				progressStorie.setVisibility(View.GONE);
				load.displayImageCache(url, R.drawable.bg_img_shadow,
						stories_image);
			}
			// Runs again here because doInBackground has just rewritten the FILE_STORIES cache it
			// reads.
			extractVideoAudio();
		}
	}

	// HeadlinesTask
	class HeadLinesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ELMEBEXParser parser = FNTSYXMLParserFactory.getHeadlinesParser();
				List<Headlines> objs = parser.parseHeadlines();
				Headlines[] list = objs.toArray(new Headlines[objs.size()]);
				Arrays.sort(list);
				DataFileCache.writeFile(getActivity(), Prop.FILE_HEADLINES,
						new ArrayList<Headlines>(Arrays.asList(list)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	@SuppressLint("DefaultLocale")
	public void extractVideoAudio() {
		try {
			List<Stories> objects = (List<Stories>) DataFileCache.readFile(
					getActivity(), Prop.FILE_STORIES);
			if (objects == null || objects.size() == 0) {
				return;
			} else {
				ArrayList<Stories> audioList = new ArrayList<Stories>();
				ArrayList<Stories> videoList = new ArrayList<Stories>();
				if (objects != null) {
					for (int i = 0; i < objects.size(); i++) {
						if (objects.get(i).isAudio()) {
							audioList.add(objects.get(i));
						} else if (objects.get(i).isVideo()) {
							videoList.add(objects.get(i));
						}
					}
				}
				if (videoList.size() > 0 && audioList.size() > 0) {

					videotitle = videoList.get(0).getTitle();
					audiotitle = audioList.get(0).getTitle();
				}
				audio_title.setText(audiotitle.toUpperCase(Locale.US));
				video_title.setText(videotitle.toUpperCase(Locale.US));

				featuredAudio = audioList.get(0);
				featuredVideo = videoList.get(0);

				String videoimageurl = videoList.get(0).getThumbUrl();
				String audioimageurl = audioList.get(0).getThumbUrl();
				Log.w("HomeFragment", "URL-->" + videoimageurl + "-->"
						+ audioimageurl);
				// A non-empty thumbnail loads through Picasso with the same rounded transformation
				// as the story image; an empty one goes to ImageLoader with the shadow drawable as
				// its fallback.
				if (videoimageurl.length() > 0) {
					Picasso.with(getActivity()).load(videoimageurl).fit()
							.centerCrop()
							.transform(new RoundedTransformation(8, 0))
							.into(video_image);

				} else {
					load.displayImageCache(videoimageurl,
							R.drawable.bg_img_shadow, video_image);
				}

				if (audioimageurl.length() > 0) {
					Picasso.with(getActivity()).load(audioimageurl).fit()
							.centerCrop()
							.transform(new RoundedTransformation(8, 0))
							.into(audio_image);
				} else {
					load.displayImageCache(audioimageurl,
							R.drawable.bg_img_shadow, audio_image);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loginDialog(String titleTxt, String msgtext) {
		// This local dialog hides the DialogAlert field inside the method. The window has no title
		// and a transparent background, so only the logout_dialogalert layout shows.
		final Dialog dialog = new Dialog(getActivity());
		msg_text = msgtext;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setContentView(R.layout.logout_dialogalert);

		TextView title = (TextView) dialog.findViewById(R.id.logout_title);
		title.setText(titleTxt);
		TextView text = (TextView) dialog.findViewById(R.id.tv_alert);
		text.setText(msg_text);
		Button logout = (Button) dialog.findViewById(R.id.bt_logout);
		// Cancel Button for logout dialog
		Button cancel = (Button) dialog.findViewById(R.id.bt_alert_cancel);

		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logout clears every trace of the session: the cached user file, the static
				// currentUser, the four "login" preference keys, the Facebook flag, the static
				// credentials and any Facebook session. The login label and the join row are
				// restored before the dialog closes.
				DataFileCache.writeFile(getActivity(), Prop.FILE_USER, null);

				HomeFragmentActivity.currentUser = null;
				SharedPreferences sp = HomeFragmentActivity.defaultInstance()
						.getSharedPreferences("login", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("email", "");
				edit.putString("pwd", "");
				edit.putString("facebook_id", "");
				edit.putString("authentication_token", "");
				// commit writes synchronously, so the cleared credentials are stored before the
				// session is closed below.
				edit.commit();
				Prop.isFbLogin = false;

				prefUserName = "";
				prePassword = "";
				userName = "";
				login.setText(getResources().getString(R.string.login));

				// facebook
				Session session = Session.getActiveSession();
				if (session != null) {
					session.closeAndClearTokenInformation();
				}
				ll_join.setVisibility(View.VISIBLE);
				dialog.dismiss();
				
				ComScoreUtil.sendEvent("Logout", "Success", "Home");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Builds eight filter entries from string resources, each marked true; the list is also kept
	 * in menulistValue.
	 */
	private List<Menulist> InitializeMenu() {
		menulistValue = new ArrayList<Menulist>();
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_nfl), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_mlb), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_nba), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_nhl), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_epl), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_nascar), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_ncaa), true));
		menulistValue.add(new Menulist(getResources().getString(
				R.string.menu_list_pga), true));

		return menulistValue;
	}

	/**
	 * Runs when the subscription check reports no access. A Facebook login formats PAYMENT_FB_URL
	 * with the stored facebook_id and token; otherwise PAYMENT_URL is formatted with the stored
	 * email and the Base64 password, and an empty password stays empty. The payment page uses
	 * request code 111 so its result reaches onActivityResult. Without a user email nothing
	 * happens.
	 */
	public void checkLiveStreamSubscription() {

		if (HomeFragmentActivity.currentUser != null
				&& HomeFragmentActivity.currentUser.getEmail() != null) {
			SharedPreferences sp = HomeFragmentActivity.defaultInstance()
					.getSharedPreferences("login", Context.MODE_PRIVATE);
			// This local url hides the static featured-image field of the same name.
			String url;
			userName = HomeFragmentActivity.currentUser.getEmail();
			if (Prop.isFbLogin) {
				prePassword = sp.getString("authentication_token", "");
				prefUserName = sp.getString("facebook_id", "");

				url = String.format(Prop.PAYMENT_FB_URL, prefUserName,
						prePassword);

			} else {
				prePassword = sp.getString("pwd", "");
				prefUserName = sp.getString("email", "");
				if (!prePassword.equalsIgnoreCase(""))
					prePassword = encode(prePassword);
				url = String.format(Prop.PAYMENT_URL, prefUserName, prePassword);
			}
			Intent in = new Intent(getActivity(), PaymentWebviewActivity.class);
			in.putExtra("paymentUrl", url);
			startActivityForResult(in, 111);
			getActivity()
					.overridePendingTransition(R.anim.footeranimationin,
							R.anim.footeranimationout);

		}
	}

	private String addParameterToUrl(String url, String personId, int eid,
			double d) {
		String s;
		if (!url.endsWith("?"))
			s = url + "?";
		else
			s = url;
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", personId));
		params.add(new BasicNameValuePair("eid", "" + eid));
		params.add(new BasicNameValuePair("v", "" + d));

		String paramString = URLEncodedUtils.format(params, "UTF-8");
		s += paramString;
		return s;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 111) {

			// currentUser is reloaded from the FILE_USER cache on every result for code 111,
			// whether it came from login or payment.
			HomeFragmentActivity.currentUser = (User) DataFileCache
					.readFile(HomeFragmentActivity.defaultInstance(),
							Prop.FILE_USER);

			// On success the pending button is clicked again, so the watch flow restarts with the
			// now-present user; buttonType 1 or 2 picks the button.
			if (resultCode == Activity.RESULT_OK) {
				if (buttonType == 1)
					watch_live.performClick();
				if (buttonType == 2)
					watch_vod.performClick();
			}
			// payment cancelled
			else if ((resultCode == Activity.RESULT_CANCELED)
					&& data != null
					&& data.getExtras().containsKey("payment_cancel")) {

				// A cancel that carries the "payment_cancel" extra reports the cancelled payment
				// to the server.
				new BackWebviewNavigation().execute();
			}
		}
	}

	class WatchLiveTask extends AsyncTask<Void, Void, Bundle> {

		/**
		 * The progress dialog is built when the task object is created, so the fragment must be
		 * attached at that moment.
		 */
		final ProgressDialog pDialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Bundle doInBackground(Void... params) {

			String url = "http://live.stream-host.example/u/smil:channel-us.smil/playlist1.m3u8";

			// Wraps the fixed stream URL in a cast MediaInfo and converts it to a Bundle with the
			// cast companion Utils, which LocalPlayerActivity receives as "media".
			return Utils.fromMediaInfo(VideoProvider.buildMediaInfo(url));
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			super.onPostExecute(bundle);

			pDialog.dismiss();

			if (bundle != null) {
				Intent intent = new Intent(getActivity(),
						LocalPlayerActivity.class);
				intent.putExtra("media", bundle);
				// shouldStart and isLive tell the player to start playback at once and treat the
				// media as a live stream.
				intent.putExtra("shouldStart", true);
				intent.putExtra("isLive", true);
				getActivity().startActivity(intent);
			}
		}
	}

	// after press back button in payment webview
	class BackWebviewNavigation extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// show() comes before setContentView because ProgressDialog installs its own layout
			// when first shown; setting dialog_progress afterwards replaces it. The same order is
			// used in videoStream and videoStreamSubscription.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.show();
			progressDialog.setContentView(R.layout.dialog_progress);
			progressDialog.setCancelable(false);
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			userName = HomeFragmentActivity.currentUser.getEmail();
			String url;
			// Sends a GET to PAYMENT_NOT_SUCCESS_URL with the user's email as pid and the fixed
			// eid and v values; the boolean reply is only logged.
			url = addParameterToUrl(Prop.PAYMENT_NOT_SUCCESS_URL, userName, 3717, 0.17);
			boolean response = HTTPHandler.defaultHandler(getActivity())
					.doGetForBackUrl(url,
							HomeFragmentActivity.defaultInstance());

			Log.d("response", "" + response);

			return response;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Only closes the shared progress dialog; the result itself changes nothing on screen.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.cancel();

		}

	}

	// VideoStream
	class videoStream extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.show();
			progressDialog.setContentView(R.layout.dialog_progress);
			progressDialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(Void... arg0) {

			// Posts with no parameters to HTTP_URL_LIVE_STREAM and returns the raw response body.
			final String url = Prop.HTTP_URL_LIVE_STREAM;

			final String response = HTTPHandler.defaultHandler(getActivity())
					.doPost(url, null);
			Log.d("response", "" + response);

			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog.isShowing() && progressDialog != null)
				progressDialog.dismiss();
			// The reply's "result" object drives the outcome: status 0 shows its message in the
			// shared dialog, and any other status opens ActivityWatchVideo with "live_url". JSON
			// errors are caught and logged.
			if (result != null) {

				try {
					JSONObject json = null;
					json = new JSONObject(result);
					json = json.getJSONObject("result");
					if (json.getInt("status") == 0) {
						dialog.ShowDialog("Live Stream",
								json.getString("message"));
					}

					else {
						Intent in = new Intent(getActivity(),
								ActivityWatchVideo.class);
						String lUrl = json.getString("live_url");
						in.putExtra("live_url", lUrl);
						startActivity(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	// checks stream subscription access
	class videoStreamSubscription extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			videoStreamDialog = new ProgressDialog(getActivity());
			videoStreamDialog.show();
			videoStreamDialog.setContentView(R.layout.dialog_progress);
			videoStreamDialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				// Posts the API key and the static userName; any exception returns null, so
				// onPostExecute only closes the dialog.
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("wpapikey",
						Prop.HTTP_WPAPIKEY));
				param.add(new BasicNameValuePair("email", userName));
				final String url = Prop.VIDEO_STREAM_SUBSCRIPTION_URL;

				final String response = HTTPHandler.defaultHandler(
						getActivity()).doPost(url, param);
				Log.d("response", "" + response);

				return response;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (videoStreamDialog != null) {
				if (videoStreamDialog.isShowing())
					videoStreamDialog.dismiss();
			}
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Only a status equal to RES_OK is acted on. A have-access value matching
					// RES_ACCESS_YES, ignoring case, plays live for buttonType 1 or opens the
					// video browser for 2. Any other access value starts the payment flow, whose
					// return can replay the button.
					if (json.getString(Prop.RES_STATUS).equals(Prop.RES_OK)) {

						String access = json.getString(Prop.RES_HAVE_ACCESS);

						if (!access.equalsIgnoreCase("")
								&& access.equalsIgnoreCase(Prop.RES_ACCESS_YES)) {
							if (buttonType == 1) {
								new WatchLiveTask().execute();
							}
							else if (buttonType == 2) {
								HomeFragmentActivity mainActivity = (HomeFragmentActivity) getActivity();
								VideoBrowserListFragment videoBrowserListFragment = new VideoBrowserListFragment();
								mainActivity.changeFragment(videoBrowserListFragment, null,HomeFragmentActivity.Anim.BOTH);
							} 

						}

						else {
							checkLiveStreamSubscription();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

}
