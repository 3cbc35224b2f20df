/*
 * Lists either audio or video stories from the cached stories file, keeping only categories
 * checked in the cached menu filter, with pull-to-refresh and a banner ad. onCreateView reads the
 * "isVideo" argument, records the screen view and fills the list from the cache; it never
 * downloads stories itself. A pull-to-refresh runs StoriesTask, which downloads and sorts the
 * stories, overwrites the cache and then calls loadListView again, so the cache file is the only
 * hand-off between the download and the list. Tapping a story opens ArticleDetailFragment, and the
 * ad callback fills clickUrl for the ad's click handler.
 */
package com.ObsaTo.ELMEBEX.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ObsaTo.ELMEBEX.HomeFragmentActivity;
import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.TrackerApp;
import com.ObsaTo.ELMEBEX.WebViewActivity;
import com.ObsaTo.ELMEBEX.adapter.AudioVideoListAdapter;
import com.ObsaTo.ELMEBEX.datamodel.Menulist;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.imagecache.ImageLoader;
import com.ObsaTo.ELMEBEX.util.AdvManager;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.ObsaTo.ELMEBEX.util.loadAd;
import com.ObsaTo.ELMEBEX.widget.PullToRefreshListView;
import com.ObsaTo.ELMEBEX.xmlparser.ELMEBEXParser;
import com.ObsaTo.ELMEBEX.xmlparser.FNTSYXMLParserFactory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioVideoFragment extends Fragment {

	/**
	 * Builds the "LastUpdated:" text shown when a refresh ends, as month/day/year with 24-hour
	 * time.
	 */
	SimpleDateFormat lastUpdatedFormat = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss", Locale.US);
	PullToRefreshListView listview;
	Stories object;
	DialogAlert dialog;
	private ImageView adImg;
	private LinearLayout adLayout;
	/**
	 * Set only by the ad callback, so it stays null until an ad has loaded.
	 */
	public String clickUrl;
	/**
	 * Read once from the arguments and reused by StoriesTask's reload, so a refreshed list keeps
	 * the same media type.
	 */
	boolean isVideo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_audio_video, container,
				false);
		
		dialog = new DialogAlert(HomeFragmentActivity.defaultInstance(), null);
		listview = (PullToRefreshListView) view.findViewById(R.id.lv_audio_video);
		adLayout = (LinearLayout)view.findViewById( R.id.il_ad);
		adImg = (ImageView)adLayout.findViewById( R.id.iv_ad);
		// Stays hidden until the ad callback has an image to show.
		adLayout.setVisibility(View.GONE);
		object = new Stories();
		adLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(),WebViewActivity.class);
				in.putExtra("url", clickUrl);
				startActivity(in);
				getActivity().overridePendingTransition(R.anim.footeranimationin, R.anim.footeranimationout);
			}
		});
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Without a network the refresh indicator is still closed, stamped with the
				// current time, so the pull gesture always finishes.
				if (NetworkHandler.defaultHandler(getActivity())
						.isNetworkAvailable()) {
					new StoriesTask().execute();
				}
				else { 
					Calendar c = Calendar.getInstance();
					String lastUpdated = lastUpdatedFormat.format(c
							.getTime());
					listview.onRefreshComplete("LastUpdated: "+ lastUpdated);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The selected story is passed as the serializable "data" entry, both as the new
				// fragment's arguments and in the bundle handed to changeFragment.
				if (NetworkHandler.defaultHandler(getActivity())
						.isNetworkAvailable()) {
					Stories story = (Stories) parent.getItemAtPosition(position);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", story);
					
					ArticleDetailFragment fragment = new ArticleDetailFragment();
					fragment.setArguments(bundle);
					
					((HomeFragmentActivity) getActivity()).changeFragment(fragment, bundle, HomeFragmentActivity.Anim.BOTH);
				} 
				else {
					dialog.ShowDialog(getResources().getString(R.string.error_title), getResources().getString(R.string.error_msg));
				}
			}
		});
		
		// getBoolean returns false when the key is missing, so a missing flag shows the audio
		// list. The fragment must still be created with arguments, because getArguments is
		// dereferenced directly.
		isVideo = getArguments().getBoolean("isVideo");
		
		 final Tracker t = ((TrackerApp) getActivity().getApplication()).getTracker(
			        TrackerApp.TrackerName.APP_TRACKER);
		 if (isVideo) {
			 ComScoreUtil.sendView("Video Story List");
			 t.setScreenName("Video Stream screen");
			 t.send(new HitBuilders.AppViewBuilder().build());
		}
		else {
			 ComScoreUtil.sendView("Audio Story List");
			 t.setScreenName("Audio stream screen");
			 t.send(new HitBuilders.AppViewBuilder().build());
		}
		
		loadListView(isVideo);
		
		AdvManager man = new AdvManager( getActivity(), new loadAd() {
			@Override
			public void loadAdv(JSONObject json) {
				// Expects a "result" object holding "click_url" and "filename", and shows the
				// launcher icon while the image loads. A null response or a JSONException leaves
				// the ad area hidden.
				if(json!=null){
					try {
						ImageLoader loader = new ImageLoader( getActivity() );
						Log.d("JSon",json.toString());
						JSONObject result = json.getJSONObject("result");
						clickUrl = result.getString("click_url");
						String imgUrl = result.getString("filename");
						loader.displayImageCache( imgUrl, R.drawable.ic_launcher, adImg);
						adLayout.setVisibility(View.VISIBLE);
						Log.d(clickUrl,imgUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
		});
		// The ad is requested only when online, so offline the ad area stays hidden.
		if(NetworkHandler.defaultHandler(getActivity()).isNetworkAvailable()){
			man.execute("");
		}
		
		return view;
	}
	
	
	
	class StoriesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Any failure in parsing, sorting or writing yields false, and the list is then not
			// rebuilt.
			Boolean b;
			try {
				ELMEBEXParser parser = FNTSYXMLParserFactory
						.getStoriesParser();
				List<Stories> objs = parser.parseStories();
				Stories[] list = objs.toArray(new Stories[objs.size()]);
				// Sorting uses the natural ordering of Stories, so the cache is stored already in
				// display order.
				Arrays.sort(list);
				DataFileCache.writeFile( getActivity(), Prop.FILE_STORIES, new ArrayList<Stories>(Arrays.asList(list)));
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Calendar c = Calendar.getInstance();
			String lastUpdated = lastUpdatedFormat.format(c
					.getTime());
			listview.onRefreshComplete("LastUpdated: "+ lastUpdated);
			// The timestamp is shown whether or not the download worked; only a successful
			// download rebuilds the list.
			if (result) {
				loadListView(isVideo);
			}
		}

	}

	/**
	 * Reads the cached stories, keeps those whose main category appears in the selected filter
	 * text, splits them into audio and video lists and sets an adapter for the requested type.
	 * With no cache file, or with no story left after filtering, the existing adapter is left
	 * untouched.
	 */
	public void loadListView(boolean isVideo) {
		List<Stories> objects = (List<Stories>) DataFileCache
				.readFile(HomeFragmentActivity.defaultInstance(),
						Prop.FILE_STORIES);
		String filters = getSelectedFilters();

		if (objects != null) {
			
			// keep only stories whose main category is among the selected filters
			List<Stories> storiesList = new ArrayList<Stories>(objects);
			// The filtered result is written back into the list read from the cache, so objects
			// ends up holding only the matching stories.
			objects.clear();
			for (Stories stories : storiesList) {
				
				if (stories.getCategory()!=null) {			
					// Stories with a null category or an empty main category are dropped. For
					// example, checked texts "NEWS" and "SPORTS" give "NEWSSPORTS", so a main
					// category "sports" uppercases to "SPORTS" and is kept. With nothing checked
					// the filter text is empty, and every story is dropped.
					if (!"".equals(stories.getMainCategory())	&&  filters.contains(stories.getMainCategory().toUpperCase()))  {
							objects.add(stories);
					}
				}
			}
			
			if (objects != null && objects.size() != 0) {
				ArrayList<Stories> audioList = new ArrayList<Stories>();
				ArrayList<Stories> videoList = new ArrayList<Stories>();
				if (objects != null) {
					for (int i = 0; i < objects.size(); i++) {

						// A story flagged as audio goes only to the audio list, even if it is also
						// flagged as video. Stories flagged as neither are left out of both lists.
						if (objects.get(i).isAudio()) {
							audioList.add(objects.get(i));

						} else if (objects.get(i).isVideo()) {
							videoList.add(objects.get(i));
						}
					}
				}
				if (isVideo) {
					AudioVideoListAdapter adapter = new AudioVideoListAdapter(
							getActivity(), R.layout.row_audio_video_list, videoList,isVideo);
					listview.setAdapter(adapter);
				} else {
					AudioVideoListAdapter adapter = new AudioVideoListAdapter(
							getActivity(), R.layout.row_audio_video_list, audioList,isVideo);
					listview.setAdapter(adapter);
				}
			}
		}
	}
	
	/**
	 * Joins the text of every checked menu item with no separator. Returns an empty string when
	 * the menu file is absent or nothing is checked.
	 */
	String getSelectedFilters() {
        String selected = "";
        List<Menulist> filter = (List<Menulist>) DataFileCache.readFile(getActivity(), Prop.FILE_MENU_FILTER);

        if(filter != null) {
            for(Menulist ml: filter) {
                if(ml.getIsChecked()) {
                    selected = selected.concat(ml.getText());
                }
            }
        }

        return selected;
    }
	
}
