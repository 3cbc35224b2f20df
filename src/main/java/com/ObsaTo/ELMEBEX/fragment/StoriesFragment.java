/*
 * Shows a pull-to-refresh list of stories read from a local cache file, kept only if their
 * category matches the checked menu filters and, when a "term" argument was given, if their title
 * contains that term, then sorted. Pulling down runs StoriesTask, which parses the stories feed
 * off the main thread, sorts it, writes it back to the cache and, on success, rebuilds the list
 * from that cache. AdvManager fetches an ad whose callback sets clickUrl and reveals the banner,
 * and tapping the banner opens clickUrl in WebViewActivity. Tapping a story opens
 * ArticleDetailFragment when online, else an error dialog.
 */
package com.ObsaTo.ELMEBEX.fragment;

import android.annotation.SuppressLint;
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
import com.ObsaTo.ELMEBEX.adapter.StoriesListAdapter;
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
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class StoriesFragment extends Fragment {

	/**
	 * Month/day/year with 24-hour time in the US locale, used for the refresh label both when
	 * offline and after StoriesTask finishes; both uses run on the main thread.
	 */
	SimpleDateFormat			lastUpdatedFormat	= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	PullToRefreshListView		listview;
	String						searchterm;
	private ImageView			adImg;
	private LinearLayout		adLayout;
	private String				clickUrl;
	DialogAlert					dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ComScoreUtil.sendView(ComScoreUtil.CS_VIEW_STORY_LIST);
		View view = inflater.inflate(R.layout.fragment_stories, container, false);

		listview = (PullToRefreshListView) view.findViewById(R.id.lv_stories);
		adLayout = (LinearLayout) view.findViewById(R.id.il_ad);
		adImg = (ImageView) adLayout.findViewById(R.id.iv_ad);

		// The banner stays hidden until loadAdv has parsed a response, and clickUrl is set there
		// before the banner is made visible, so the click listener does not run before clickUrl is
		// assigned.
		adLayout.setVisibility(View.GONE);
		dialog = new DialogAlert(HomeFragmentActivity.defaultInstance(), null);

		// Get tracker.
		Tracker t = ((TrackerApp) getActivity().getApplication()).getTracker(TrackerApp.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Stories screen");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		adLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent in = new Intent(getActivity(), WebViewActivity.class);
				in.putExtra("url", clickUrl);
				startActivity(in);
				getActivity().overridePendingTransition(R.anim.footeranimationin, R.anim.footeranimationout);
			}
		});

		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh()
			{
				// Offline, the refresh still completes at once with the current time so the
				// indicator stops, and the list is left as it is.
				if (NetworkHandler.defaultHandler(getActivity()).isNetworkAvailable()) {
					new StoriesTask().execute();
				} else {
					Calendar c = Calendar.getInstance();
					final String lastUpdated = lastUpdatedFormat.format(c.getTime());

					listview.onRefreshComplete("LastUpdated: " + lastUpdated);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if (NetworkHandler.defaultHandler(getActivity()).isNetworkAvailable()) {
					// The item is the Stories object from the adapter; it goes serialized under
					// "data" both as the fragment's arguments and to changeFragment.
					Stories story = (Stories) arg0.getItemAtPosition(arg2);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", story);
					ArticleDetailFragment fragment = new ArticleDetailFragment();
					fragment.setArguments(bundle);
					((HomeFragmentActivity) getActivity()).changeFragment(fragment, bundle, HomeFragmentActivity.Anim.BOTH);
				} else {
					dialog.ShowDialog(getResources().getString(R.string.error_title),
						getResources().getString(R.string.error_msg));
				}
			}
		});

		AdvManager man = new AdvManager(getActivity(), new loadAd() {

			@Override
			public void loadAdv(JSONObject json)
			{
				try {
					if (json != null) {

						ImageLoader imageloader = new ImageLoader(getActivity());
						Log.d("JSon", json.toString());
						JSONObject result = json.getJSONObject("result");

						clickUrl = result.getString("click_url");
						String imgUrl = result.getString("filename");
						// An empty value or the text "null" falls back to the launcher icon, but
						// the banner is still shown.
						if (imgUrl.length() > 0 && ! imgUrl.equalsIgnoreCase("null")) {
							Picasso.with(getActivity()).load(imgUrl).fit().into(adImg);
						} else {
							adImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
						}
						adLayout.setVisibility(View.VISIBLE);
						Log.d(clickUrl, imgUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		// The ad is requested only when online; otherwise the banner stays hidden.
		if (NetworkHandler.defaultHandler(getActivity()).isNetworkAvailable()) {
			man.execute("");
		}

		// Without a "term" argument searchterm stays null and loadListView filters by category
		// alone.
		Bundle bundle = getArguments();

		if (bundle != null) {
			if (bundle.containsKey("term")) {
				searchterm = bundle.getString("term");
				Log.e("Val", "" + searchterm);

			}

		}

		// Offline at creation no adapter is set, even if cached stories exist; a later successful
		// refresh fills the list.
		if (NetworkHandler.defaultHandler(getActivity()).isNetworkAvailable()) {
			loadListView();
		}

		return view;
	}

	/**
	 * An empty or missing cache leaves the current adapter untouched. A story is kept when its
	 * non-empty main category, upper-cased, occurs as a substring of the joined filter text; for
	 * example filters "NEWSSPORTS" and category "sports" give "SPORTS", which is found. With a
	 * search term the title must also contain it, matched case-sensitively.
	 */
	@SuppressLint("DefaultLocale") private void loadListView()
	{
		List<Stories> objects = (List<Stories>) DataFileCache.readFile(getActivity(), Prop.FILE_STORIES);

		String filters = getSelectedFilters();
		if (objects != null && objects.size() != 0) {

			List<Stories> storiesList = new ArrayList<Stories>(objects);
			// The copy is iterated while the cached list object itself is cleared and refilled, so
			// it ends up holding only the matching stories.
			objects.clear();

			for (Stories stories : storiesList) {

				if (searchterm != null) {
					if (stories.getMainCategory() != null && !"".equals(stories.getMainCategory())
						&& filters.contains(stories.getMainCategory().toUpperCase())) {
						Log.d("Main Category", stories.getMainCategory().toString().toUpperCase());
						if (stories.getTitle() != null
							&& stories.getTitle().contains(searchterm)) {
							objects.add(stories);
						}
					}
				} else if (stories.getMainCategory() != null && !"".equals(stories.getMainCategory())
					&& filters.contains(stories.getMainCategory().toUpperCase())) {
					objects.add(stories);
				}
			}
			Stories list[] = objects.toArray(new Stories[objects.size()]);
			// Arrays.sort uses the natural order of Stories, so Stories must implement Comparable.
			Arrays.sort(list);

			StoriesListAdapter adapter = new StoriesListAdapter(getActivity(),
				R.layout.row_stories_list, Arrays.asList(list));
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Joins the text of every checked menu entry with no separator. If the filter file is missing
	 * the result is "", which contains no non-empty category, so loadListView keeps no stories.
	 */
	String getSelectedFilters()
	{
		String selected = "";

		List<Menulist> filter = (List<Menulist>) DataFileCache.readFile(getActivity(), Prop.FILE_MENU_FILTER);
		if (filter != null) {
			for (Menulist ml : filter) {
				if (ml.getIsChecked()) {
					selected = selected.concat(ml.getText());
				}
			}
		}

		return selected;
	}

	class StoriesTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params)
		{
			Boolean b = false;
			try {
				ELMEBEXParser parser = FNTSYXMLParserFactory.getStoriesParser();
				List<Stories> objs = parser.parseStories();
				// The list is sorted before it is stored, so the cache holds it in display order.
				// Any exception leaves the result false, so the list is not reloaded.
				Stories list[] = objs.toArray(new Stories[objs.size()]);
				Arrays.sort(list);
				DataFileCache.writeFile(getActivity(), Prop.FILE_STORIES, new ArrayList<Stories>(
					Arrays.asList(list)));
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			Calendar c = Calendar.getInstance();
			final String lastUpdated = lastUpdatedFormat.format(c.getTime());

			// The refresh indicator is closed whatever the outcome; the list is rebuilt from the
			// cache only on success.
			listview.onRefreshComplete("LastUpdated: " + lastUpdated);

			if (result) {
				loadListView();
			}
		}
	}
}
