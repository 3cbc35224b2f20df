/*
 * Shows the slide-in menu screen: a filter list backed by a file cache, three items that close the
 * menu, open settings or open a web page, a search box, and a left swipe that closes the screen.
 * The filter list is read from the cache into the static Prop.menuFile when the screen is created
 * and each time it resumes. A copy of that list is written back on pause, so it lasts between
 * visits. A search term leaves this screen as a local broadcast after the screen finishes. Menu
 * one returns RESULT_OK to the caller.
 */
package com.ObsaTo.ELMEBEX;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.adapter.MenuListAdapter;
import com.ObsaTo.ELMEBEX.util.ComScoreUtil;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.DialogAlert;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.NetworkHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.comscore.instrumentation.InstrumentedActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * This is used as the menu screen which will appears when user press the
 * Hamburger structure.
 * 
 * This contains 3 menu Item Filter, Settings and Coming Soon
 */
public class MenuActivity extends InstrumentedActivity {

	ListView listMenu;
	MenuListAdapter menuList;
	EditText searchBox;
	Bundle bundle;
	RelativeLayout menuone, menutwo, menuthree, rootLayout;
	TextView home, settings, comingsoon, search;
	DialogAlert dialog;
	/**
	 * Touch coordinates are static, so both swipeListener instances, on the list and on the root
	 * layout, read and write the same values.
	 */
	public static float downY;
	public static float downX;
	public static float upX;
	public static float upY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		listMenu = (ListView) findViewById(R.id.lv_menu);

		home = (TextView) findViewById(R.id.tv_home);
		settings = (TextView) findViewById(R.id.tv_settings);
		search = (TextView) findViewById(R.id.tv_search);
		comingsoon = (TextView) findViewById(R.id.tv_menu_comingsoon);
		searchBox = (EditText) findViewById(R.id.et_search);

		menuone = (RelativeLayout) findViewById(R.id.menu_one);
		menutwo = (RelativeLayout) findViewById(R.id.menu_two);
		menuthree = (RelativeLayout) findViewById(R.id.menu_three);
		rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);

		bundle = new Bundle();
		dialog = new DialogAlert(this, null);
		// Must run after listMenu is looked up, since addMenu attaches the adapter to it.
		addMenu();

		home.setTypeface(FontManager.defaultManager(
				getApplicationContext()).getBebasNeueFont());

		settings.setTypeface(FontManager.defaultManager(
				getApplicationContext()).getBebasNeueFont());
		comingsoon.setTypeface(FontManager.defaultManager(
				getApplicationContext()).getBebasNeueFont());
		search.setTypeface(FontManager.defaultManager(
				getApplicationContext()).getBebasNeueFont());

		// One tracker records the screen view here and is reused by the click and search listeners
		// below, which is why it is final.
		final Tracker t = ((TrackerApp) getApplication())
				.getTracker(TrackerApp.TrackerName.APP_TRACKER);
		t.setScreenName("Menu screen");

		t.send(new HitBuilders.AppViewBuilder().build());

		menuone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller gets RESULT_OK with no data. Leaving by back or swipe sets no result,
				// so those exits reach the caller as RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();

			}
		});
		menutwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("Click")
						.setAction("Settings").setLabel("").build());
				Intent in = new Intent(MenuActivity.this,
						SettingsActivity.class);
				startActivity(in);
				// The transition is overridden right after startActivity so it applies to this
				// launch; the menu stays open underneath.
				animBottomToTop();

			}
		});

		listMenu.setOnTouchListener(new swipeListener());

		rootLayout.setOnTouchListener(new swipeListener());
		menuthree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Without a network the page is not opened and an error dialog is shown instead.
				if (NetworkHandler.defaultHandler(getApplicationContext())
				.isNetworkAvailable()){
					
				t.send(new HitBuilders.EventBuilder().setCategory("Click")
						.setAction("Coming Soon").setLabel("").build());
				Intent in = new Intent(MenuActivity.this, WebViewActivity.class);
				// The page title and address travel as the title and url extras.
				in.putExtra("title", "COMING SOON");
				in.putExtra("url",
						"http://www.menu-host.example/mobile/comingsoon.htm");
				startActivity(in);
				animBottomToTop();
				}else {

					dialog.ShowDialog(getResources().getString(R.string.error_title),
							getResources().getString(
									R.string.error_msg));

				}

			}
		});

		// this listener is used for search
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Only a zero-length term is rejected; a term of spaces passes and is trimmed
					// to an empty string when broadcast.
					if (v.getText().toString().length() == 0) {

						dialog.ShowDialog("", getResources()
								.getString(R.string.search_msg));
						hideSoftKeyboard();

					} else {
						
						t.send(new HitBuilders.EventBuilder().setCategory("Search")
								.setAction("Search").setLabel(searchBox.getText().toString())
								.build());
						// The screen finishes before the broadcast is sent; a receiver registered
						// for Prop.REC_SEARCH_STORY gets the trimmed text in the term extra.
						finish();
						Intent intent = new Intent(Prop.REC_SEARCH_STORY);
						intent.putExtra("term", searchBox.getText()
								.toString().trim());
						LocalBroadcastManager.getInstance(MenuActivity.this)
								.sendBroadcast(intent);

					}
				}
				// Returning true for every action, not only search, marks each editor action as
				// handled.
				return true;

			}
		});
	}

	@Override
	protected void onPause() {
		// A copy of the shared list is written, so the cache holds an ArrayList of the current
		// filters.
		DataFileCache.writeFile(this, Prop.FILE_MENU_FILTER,
				new ArrayList<>(Prop.menuFile));
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The list is reloaded on every resume; if the cache has nothing yet, an empty list is
		// written and read back so the list still comes from the cache.
		Prop.menuFile = (List) DataFileCache.readFile(this,
				Prop.FILE_MENU_FILTER);
		if (Prop.menuFile == null) {
			DataFileCache.writeFile(this, Prop.FILE_MENU_FILTER,
					new ArrayList<>());
			Prop.menuFile = (List) DataFileCache.readFile(this,
					Prop.FILE_MENU_FILTER);
		}

        ComScoreUtil.sendView("Filters");

		super.onResume();
	}

	private boolean searchData(String query) {

		return true;
	}

	/**
	 * add menu list item into the listview
	 */
	private void addMenu() {
		// Same load-or-create step as onResume; the adapter is built on the list read here.
		Prop.menuFile = (List) DataFileCache.readFile(this,
				Prop.FILE_MENU_FILTER);
		if (Prop.menuFile == null) {
			DataFileCache.writeFile(this, Prop.FILE_MENU_FILTER,
					new ArrayList<>());
			Prop.menuFile = (List) DataFileCache.readFile(this,
					Prop.FILE_MENU_FILTER);
		}
		menuList = new MenuListAdapter(getApplicationContext(),
				R.layout.row_menu_list, Prop.menuFile);
		listMenu.setAdapter(menuList);

	}

	/**
	 * slide up animation
	 */
	private void animBottomToTop() {
		overridePendingTransition(R.anim.footeranimationin,
				R.anim.footeranimationout);

	}

	/**
	 * used to hide the keyboard after every action called
	 */
	private void hideSoftKeyboard() {
		// The keyboard is hidden only when an EditText has focus, using the search box's window
		// token.
		if (getCurrentFocus() != null
				&& getCurrentFocus() instanceof EditText) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The leaving screen plays enter_from_left and no enter animation is set for the screen
		// below.
		finish();
		overridePendingTransition(0, R.anim.enter_from_left);

	}

	/**
	 * Set on both the list and the root layout, so a swipe over either one is detected.
	 */
	public class swipeListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean consumed = true;
			Log.d("diff", "dasdasda");
			switch (event.getAction()) {
			// Returning true on the down event keeps the following move and up events coming to
			// this listener.
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();

				Log.d("down", String.valueOf(event.getX()) + ","
						+ String.valueOf(event.getY()));
				break;

			case MotionEvent.ACTION_UP:

				upX = event.getX();
				upY = event.getY();
				Log.d("up diff", String.valueOf(downX - upX));
				// a mostly horizontal swipe to the left closes the menu
				if (downX - upX > 40) {
					if (Math.abs(downY - upY) < 50) {
						finish();
						overridePendingTransition(0, R.anim.enter_from_left);
						// This break skips the default case, so the closing up event stays
						// consumed; any other up event falls through into default.
						break;
					}

				}
				// otherwise the event is not consumed

			default:
				consumed = false;
				break;
			}
			return consumed;
		}

	}

}
