/*
 * Shows cached headlines in an expandable pull-to-refresh list, keeping only categories checked in
 * the cached menu filter, with a banner ad above. onCreateView records the screen view and fills
 * the list from the headlines cache file. Downloads happen only through HeadLinesTask on
 * pull-to-refresh, which rewrites that file and then reloads the list. The ad callback sets
 * clickUrl, which the ad click opens in WebViewActivity. The Context comes from
 * HomeFragmentActivity.defaultInstance() throughout instead of getActivity().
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ObsaTo.ELMEBEX.HomeFragmentActivity;
import com.ObsaTo.ELMEBEX.R;
import com.ObsaTo.ELMEBEX.TrackerApp;
import com.ObsaTo.ELMEBEX.WebViewActivity;
import com.ObsaTo.ELMEBEX.adapter.HeadlinesListAdapter;
import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.datamodel.Menulist;
import com.ObsaTo.ELMEBEX.imagecache.ImageLoader;
import com.ObsaTo.ELMEBEX.util.AdvManager;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.ObsaTo.ELMEBEX.util.loadAd;
import com.ObsaTo.ELMEBEX.widget.PullToRefreshExpandableListView;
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

public class HeadlinesFragment extends Fragment {
	/**
	 * Formats the time shown after each refresh as month/day/year with 24-hour time.
	 */
	SimpleDateFormat lastUpdatedFormat = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss", Locale.US);
	PullToRefreshExpandableListView listview;
	private ImageView adImg;
	private LinearLayout adLayout;
	String clickUrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ComScoreUtil.sendView("Headline Story List");
		View view = inflater.inflate(R.layout.fragment_headlines, container,false);
		listview = (PullToRefreshExpandableListView) view.findViewById(R.id.lv_headlines);
		adLayout = (LinearLayout)view.findViewById( R.id.il_ad);
		adImg = (ImageView)adLayout.findViewById( R.id.iv_ad);
		// Stays hidden until the ad callback has an image to show.
		adLayout.setVisibility(View.GONE);
		 Tracker t = ((TrackerApp) HomeFragmentActivity.defaultInstance().getApplication()).getTracker(
			        TrackerApp.TrackerName.APP_TRACKER);
		 t.setScreenName("Headlines screen");
		 t.send(new HitBuilders.AppViewBuilder().build());

			listview.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// When offline, the refresh indicator is closed at once with the current time
					// instead of starting a download.
					if (NetworkHandler.defaultHandler(
							HomeFragmentActivity.defaultInstance())
							.isNetworkAvailable()) {
						new HeadLinesTask().execute();
					}
					else { 
						Calendar c = Calendar.getInstance();
						String lastUpdated = lastUpdatedFormat.format(c
								.getTime());
						listview.onRefreshComplete("LastUpdated: "
								+ lastUpdated);
					}
				}
			});
			adLayout.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(HomeFragmentActivity.defaultInstance(),WebViewActivity.class);
					in.putExtra("url", clickUrl);
					startActivity(in);
					HomeFragmentActivity.defaultInstance().overridePendingTransition(R.anim.footeranimationin, R.anim.footeranimationout);
				}
			});
		// Uses whatever the cache already holds, so nothing is listed until a cache file exists.
		loadListView();
		
		AdvManager man = new AdvManager( HomeFragmentActivity.defaultInstance(), new loadAd() {
			
			@Override
			public void loadAdv(JSONObject json) {
				// Expects a "result" object holding "click_url" and "filename", and shows the
				// launcher icon while the image loads. A null response or a JSONException leaves
				// the ad hidden.
				if(json!=null){
					try {
						ImageLoader loader = new ImageLoader( HomeFragmentActivity.defaultInstance() );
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
		// The ad is requested only when online.
		if(NetworkHandler.defaultHandler(HomeFragmentActivity.defaultInstance()).isNetworkAvailable()){
			man.execute("");
		}
		return view;
	}

	/**
	 * The adapter is set whenever the cache is non-empty, so a filter that matches nothing shows
	 * an empty list rather than keeping the old one.
	 */
	private void loadListView() {

		List<Headlines> objects = (List<Headlines>) DataFileCache
				.readFile(HomeFragmentActivity.defaultInstance(),
						Prop.FILE_HEADLINES);

		if (objects != null && objects.size() != 0) {

			String filters = getSelectedFilters();
			// keep only headlines whose category is among the selected filters
			List<Headlines> headlinesList = new ArrayList<Headlines>(objects);
			objects.clear();
			
			for (Headlines headlines : headlinesList) {
				
				if (headlines.getCategory() != null) {

					// Headlines with a null or empty category are dropped. For example, checked
					// texts "NEWS" and "SPORTS" give "NEWSSPORTS", so a category "news" uppercases
					// to "NEWS" and is kept. With nothing checked, every headline is dropped.
					if (!headlines.getCategory().isEmpty() &&  filters.contains(headlines.getCategory().toUpperCase()))  {
							objects.add(headlines);
						
					}
				}
			}
			HeadlinesListAdapter listAdapter = new HeadlinesListAdapter(
					HomeFragmentActivity.defaultInstance(), objects);
			listview.setAdapter(listAdapter);
		}
	}

    /**
     * Joins the text of every checked menu item with no separator. Returns an empty string when
     * the menu file is missing or nothing is checked.
     */
    String getSelectedFilters() {
        String selected = "";
        List<Menulist> filter = (List<Menulist>) DataFileCache.readFile(HomeFragmentActivity.defaultInstance(), Prop.FILE_MENU_FILTER);

        if(filter != null) {
            for(Menulist ml: filter) {
                if(ml.getIsChecked()) {
                    selected = selected.concat(ml.getText());
                }
            }
        }

        return selected;
    }

	class HeadLinesTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {

				ELMEBEXParser parser = FNTSYXMLParserFactory
						.getHeadlinesParser();
				List<Headlines> objs = parser.parseHeadlines();
				Headlines[] list = objs.toArray(new Headlines[objs.size()]);
				// Sorting uses the natural ordering of Headlines, so the cache is written in
				// display order.
				Arrays.sort(list);
				DataFileCache.writeFile(
						HomeFragmentActivity.defaultInstance(),
						Prop.FILE_HEADLINES,
						new ArrayList<Headlines>(Arrays.asList(list)));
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
			String lastUpdated = lastUpdatedFormat.format(c.getTime());
			listview.onRefreshComplete("LastUpdated: " + lastUpdated);
			// The timestamp is always shown, but the list is rebuilt from the rewritten cache only
			// after a successful download.
			if (result) {
				loadListView();
			}
			listview.onRefreshComplete();
		}

	}

}
