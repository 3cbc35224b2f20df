/*
 * Runs the news screens against the app server. open() builds Home and settles its first load.
 * Tests then tap entries, pull lists, and read row texts, fragment types and the server's request
 * log. setUp sets the default time zone to UTC so shown dates and the LastUpdated stamp are the
 * same on any machine; tearDown restores the zone. setUp also clears the static caches and the
 * first-run flag. The tall qualifier in @Config gives the lists room to lay out their rows as
 * child views, which rows() and texts() read.
 */
package com.ObsaTo.ELMEBEX;

import static com.ObsaTo.ELMEBEX.Screens.pull;
import static com.ObsaTo.ELMEBEX.Screens.texts;
import static com.ObsaTo.ELMEBEX.Screens.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.fragment.AboutUsFragment;
import com.ObsaTo.ELMEBEX.fragment.ArticleDetailFragment;
import com.ObsaTo.ELMEBEX.fragment.HomeFragment;
import com.ObsaTo.ELMEBEX.fragment.StoriesFragment;
import com.ObsaTo.ELMEBEX.server.AppServer;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.Prop;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The news jobs: home, headlines, stories, audio and video lists, article, search, ads, about and help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NewsTest {

	/**
	 * The featured story on Home. COMETS and ROVERS are Home's video and audio stories, and each
	 * also leads its more list.
	 */
	private static final String FOXES = "Glacier Bay Foxes goalie posts third straight shutout";
	private static final String COMETS = "Rivermouth Comets extend winning streak to nine games";
	private static final String ROVERS = "Northbridge Rovers hold leaders to goalless draw";
	private static final String AD_URL = "http://www.elmebex.example/mobile/get.htm";
	/**
	 * Matches the stamp a refreshing pull writes into the list header: two-digit day and month,
	 * four-digit year, then two-digit time fields.
	 */
	private static final String STAMP = "LastUpdated: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d";

	/**
	 * Read when the test object is built, before setUp changes the default, so tearDown can put
	 * the machine's zone back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private AppServer server;
	private HomeFragmentActivity home;

	@Before
	public void setUp() {
		server = AppServer.get();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		HomeFragmentActivity.currentUser = null;
		Prop.menuFile = null;
		FontManager.fontManager = null;
		// Home opens without starting HelpActivity unless a test sets the flag itself.
		firstRun(false);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		AppServer.get();
	}

	@Test
	public void homeShowsTheFeaturedVideoAndAudioStoriesAndEachOpensItsArticle() {
		open();
		assertEquals(FOXES.toUpperCase(), text(R.id.tv_stories_title));
		assertEquals(COMETS.toUpperCase(), text(R.id.home_video_title));
		assertEquals(ROVERS.toUpperCase(), text(R.id.home_audio_title));
		// The three images load after the texts, so the test settles until all three views hold a
		// fetched image.
		settleUntil(() -> loaded(R.id.stories_image) && loaded(R.id.home_video_image) && loaded(R.id.home_audio_image));
		// The headlines Home fetched are cached to a file: ten items, and the first title is
		// checked.
		List<Headlines> cached = (List<Headlines>) DataFileCache.readFile(home, Prop.FILE_HEADLINES);
		assertEquals(10, cached.size());
		assertEquals("Comets center fined for arguing with referees", cached.get(0).getTitle());

		int[] blocks = { R.id.fl_featured, R.id.fl_featured_video, R.id.fl_feature_audio };
		String[] titles = { FOXES, COMETS, ROVERS };
		for (int i = 0; i < blocks.length; i++) {
			// A touch that starts and ends at the same point is a tap on the block. It opens the
			// article with the title in its original case, and back returns to Home.
			touch(home.findViewById(blocks[i]), 10, 10, 10, 10);
			Screens.settle();
			assertTrue(shown() instanceof ArticleDetailFragment);
			assertEquals(titles[i], text(R.id.tv_article_title));
			home.onBackPressed();
			Screens.settle();
			assertTrue(shown() instanceof HomeFragment);
		}
	}

	@Test
	public void headlinesShowTheCheckedLeaguesNewestFirstExpandAndRefreshOnAPull() {
		open();
		// With NBA unchecked, nine headline groups remain. Home shows them upper-cased.
		uncheck("NBA");
		home.findViewById(R.id.ll_home_headlines).performClick();
		Screens.settle();
		assertEquals(asList("WOLVES ACTIVATE ROOKIE RECEIVER FROM INJURED LIST", "ROVERS MIDFIELDER RULED OUT FOR A MONTH",
				"GLACIER BAY ARENA SELLS OUT WEEKEND GAMES", "OWLS ANNOUNCE SPRING TRAINING SCHEDULE",
				"PINECREST BALLPARK TO HOST WINTER CONCERT SERIES", "LAKESIDE STATE ADDS HOME GAME AGAINST FAIRVIEW",
				"COASTAL LINKS OPEN ADDS EVENING TEE TIMES", "FOXES RECALL DEFENSEMAN FROM FARM CLUB",
				"DESERT MILE CREWS FINISH TRACK RESURFACING"), rows(R.id.lv_headlines, R.id.tv_row_headline_name));

		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lv_headlines);
		// Position 0 is the pull header, so position 1 expands the first group and shows its
		// single child row.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Screens.settle();
		assertEquals(asList("Wolves activate rookie receiver from injured list"),
				rows(R.id.lv_headlines, R.id.tv_row_child_headlines_name));

		// A 100 px pull makes no fetch and leaves the header unstamped. A 101 px pull fetches once
		// and stamps it, so a refresh needs more than 100 px.
		int fetches = count("GET /feed/headlines/");
		pull(list, 100);
		Screens.settle();
		assertEquals(fetches, count("GET /feed/headlines/"));
		assertFalse(texts(list).get(1).startsWith("LastUpdated"));
		pull(list, 101);
		Screens.settle();
		assertEquals(fetches + 1, count("GET /feed/headlines/"));
		assertTrue(texts(list).get(1).matches(STAMP));
	}

	@Test
	public void storiesShowTheCheckedLeaguesRefreshOnAPullAndAlertOffline() {
		open();
		// With NHL unchecked, the stories list has nine rows, led by the video and audio stories.
		uncheck("NHL");
		home.findViewById(R.id.ll_home_stories).performClick();
		Screens.settle();
		List<String> titles = rows(R.id.lv_stories, R.id.tv_row_story_title);
		assertEquals(9, titles.size());
		assertEquals(asList(COMETS.toUpperCase(), ROVERS.toUpperCase()), titles.subList(0, 2));
		assertEquals("SUMMIT VALLEY GUARD RETURNS FROM ANKLE SPRAIN", titles.get(8));

		ListView list = (ListView) home.findViewById(R.id.lv_stories);
		int fetches = count("GET /feed/stories/");
		pull(list, 150);
		Screens.settle();
		assertEquals(fetches + 1, count("GET /feed/stories/"));
		assertTrue(texts(list).get(1).matches(STAMP));

		// Offline, the pull makes no request and the header returns to "Pull to refresh". Tapping
		// a row stays on the stories list and raises the "No network" dialog.
		offline();
		pull(list, 150);
		Screens.settle();
		assertEquals(fetches + 1, count("GET /feed/stories/"));
		assertEquals("Pull to refresh", texts(list).get(0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Screens.settle();
		assertTrue(shown() instanceof StoriesFragment);
		assertEquals(asList("No network", home.getString(R.string.error_msg), "OK"), dialogTexts());
	}

	@Test
	public void moreVideoAndMoreAudioSplitTheStoriesByTheirFlags() {
		open();
		home.findViewById(R.id.ll_home_more_video).performClick();
		Screens.settle();
		// The more lists keep titles in their original case, unlike Home's upper-cased ones.
		assertEquals(asList(COMETS, "Harbor City Wolves clinch division on late field goal",
				"Desert Mile race delayed by afternoon thunderstorm"), rows(R.id.lv_audio_video, R.id.tv_row_av_name));
		home.onBackPressed();
		Screens.settle();
		home.findViewById(R.id.ll_home_more_audio).performClick();
		Screens.settle();
		assertEquals(asList(ROVERS, "Pinecrest Owls sign veteran catcher for two seasons",
				"Lakeside State freshman named player of the week"), rows(R.id.lv_audio_video, R.id.tv_row_av_name));
	}

	@Test
	public void articleShowsTheStoryItsImageAndItsPage() {
		open();
		home.findViewById(R.id.ll_home_stories).performClick();
		Screens.settle();
		ListView list = (ListView) home.findViewById(R.id.lv_stories);
		// Position 2 is the second story row after the header, which is the Comets story.
		list.performItemClick(list.getChildAt(2), 2, 0);
		settleUntil(() -> loaded(R.id.iv_article_image));
		assertEquals(asList("ELMEBEX", "Dec 14, 2026", COMETS), texts(shown().getView()));
		assertEquals("http://www.elmebex.example/stories/comets-winning-streak/",
				shadowOf((WebView) home.findViewById(R.id.wv_article)).getLastLoadedUrl());
		home.findViewById(R.id.btn_article_back).performClick();
		Screens.settle();
		assertTrue(shown() instanceof StoriesFragment);
	}

	@Test
	public void searchOpensTheStoriesWhoseTitlesHoldTheTermAndAnEmptyBoxAlerts() {
		open();
		MenuActivity menu = menu().get();
		// An empty term raises the search_msg alert and leaves the menu open.
		search(menu, "");
		assertFalse(menu.isFinishing());
		assertEquals(asList(home.getString(R.string.search_msg), "OK"), dialogTexts());

		// The spaces around " Owls " do not stop the match. The menu finishes and the stories list
		// shows the single title containing it.
		search(menu, " Owls ");
		Screens.settle();
		assertTrue(menu.isFinishing());
		assertTrue(shown() instanceof StoriesFragment);
		assertEquals(asList("PINECREST OWLS SIGN VETERAN CATCHER FOR TWO SEASONS"), rows(R.id.lv_stories, R.id.tv_row_story_title));
	}

	@Test
	public void eachListShowsTheServersAdAndItsTapOpensTheClickAddress() {
		open();
		for (int entry : new int[] { R.id.ll_home_headlines, R.id.ll_home_stories, R.id.ll_home_more_video }) {
			home.findViewById(entry).performClick();
			// Each list's ad is waited for until it is shown and its image has loaded or its
			// drawable is 320 wide.
			settleUntil(() -> home.findViewById(R.id.il_ad).isShown() && (loaded(R.id.iv_ad)
					|| ((ImageView) home.findViewById(R.id.iv_ad)).getDrawable().getIntrinsicWidth() == 320));
			home.findViewById(R.id.il_ad).performClick();
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(AD_URL, page.getStringExtra("url"));
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
			assertEquals(AD_URL, shadowOf((WebView) web.findViewById(R.id.support_webview)).getLastLoadedUrl());
			// Returning to Home between entries lets each list open from a fresh Home fragment.
			home.navigateToHomeFragment();
			Screens.settle();
		}
	}

	@Test
	public void aboutUsShowsItsPageGetElmebexOpensTheWebPageAndBackReturnsHome() {
		open();
		home.findViewById(R.id.ll_home_about_us).performClick();
		Screens.settle();
		assertTrue(shown() instanceof AboutUsFragment);
		assertEquals(Prop.URL_ABOUT_US, shadowOf((WebView) home.findViewById(R.id.web_aboutus)).getLastLoadedUrl());
		// The Get ELMEBEX button starts WebViewActivity, which loads Prop.URL_GET_ELMEBEX, and its
		// done button finishes it.
		home.findViewById(R.id.bt_getfntsy).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(Prop.URL_GET_ELMEBEX, shadowOf((WebView) web.findViewById(R.id.support_webview)).getLastLoadedUrl());
		web.findViewById(R.id.btn_done).performClick();
		assertTrue(web.isFinishing());
		home.findViewById(R.id.back).performClick();
		Screens.settle();
		assertTrue(shown() instanceof HomeFragment);
	}

	@Test
	public void helpOpensOnTheFirstRunOnlyAndFromHome() {
		firstRun(true);
		open();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		screen.findViewById(R.id.btn_help_done).performClick();
		assertTrue(screen.isFinishing());

		// The flag is not reset between the two opens. The second Home starting nothing shows the
		// first run cleared it, and the help row still opens HelpActivity on request.
		open();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.ll_home_help).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** With the server out of reach, or offline, the featured block has no story: a tap must leave Home as it is. */
	@Test
	public void theFeaturedBlockTakesNoTapBeforeItsStoryHasLoaded() {
		System.setProperty("http.proxyPort", "1");
		open();
		touch(home.findViewById(R.id.fl_featured), 10, 10, 10, 10);
		Screens.settle();
		assertTrue(shown() instanceof HomeFragment);
		// The second case is offline on a fresh Home. The tap must again leave HomeFragment in
		// place.
		offline();
		open();
		touch(home.findViewById(R.id.fl_featured), 10, 10, 10, 10);
		Screens.settle();
		assertTrue(shown() instanceof HomeFragment);
	}

	/** The server out of reach: the list keeps its rows, the pull still ends stamped, and no ad shows. */
	@Test
	public void anUnreachableServerLeavesTheListAndHidesTheAd() {
		open();
		// The property is set only after open(), so Home's first load runs before it and the
		// headlines requests after.
		System.setProperty("http.proxyPort", "1");
		home.findViewById(R.id.ll_home_headlines).performClick();
		Screens.settle();
		View list = home.findViewById(R.id.lv_headlines);
		List<String> before = rows(R.id.lv_headlines, R.id.tv_row_headline_name);
		pull(list, 150);
		Screens.settle();
		assertTrue(texts(list).get(1).matches(STAMP));
		assertEquals(before, rows(R.id.lv_headlines, R.id.tv_row_headline_name));
		// With no league unchecked the list keeps all ten headlines, the same as before the failed
		// pull.
		assertEquals(10, before.size());
		assertFalse(home.findViewById(R.id.il_ad).isShown());
	}

	private void open() {
		// Each call builds a new Home and replaces the field, so later helpers read the newest
		// screen.
		home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		Screens.settle();
	}

	private void firstRun(boolean first) {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes the flag before the next Home is built.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("firstrun", first).commit();
	}

	private void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/**
	 * Taps the menu button and builds MenuActivity from the for-result intent Home recorded, then
	 * settles.
	 */
	private ActivityController<MenuActivity> menu() {
		home.btnMenu.performClick();
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup();
		Screens.settle();
		return menu;
	}

	/** Unchecks a league in the menu's list, as a tap on its row does, and leaves the menu. */
	private void uncheck(String league) {
		ActivityController<MenuActivity> menu = menu();
		ViewGroup rows = (ViewGroup) menu.get().findViewById(R.id.lv_menu);
		// A row is clicked when one of its texts equals the league name. The menu is then ended
		// through its controller with no back press, and the lists that follow show the choice
		// already applied.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).contains(league))
				rows.getChildAt(i).performClick();
		menu.pause().stop().destroy();
	}

	private void search(MenuActivity menu, String term) {
		EditText box = (EditText) menu.findViewById(R.id.et_search);
		box.setText(term);
		// IME_ACTION_SEARCH acts as the keyboard's search key, which is how a search is submitted.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private Fragment shown() {
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private boolean loaded(int id) {
		// Picasso's own drawable is only set once the fetched image is in the view.
		return ((ImageView) home.findViewById(id)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
	}

	/** The texts of the given view in each row the list shows. */
	private List<String> rows(int list, int id) {
		ViewGroup group = (ViewGroup) home.findViewById(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Rows without the given view are skipped, such as the pull header. This way the same
			// list gives headline group names or child names depending on the id.
			View view = group.getChildAt(i).findViewById(id);
			if (view != null)
				out.add(((TextView) view).getText().toString());
		}
		return out;
	}

	private static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog fails here, so the texts always come from a dialog still on screen.
		assertTrue(dialog.isShowing());
		return texts(dialog);
	}

	private int count(String request) {
		// The request log belongs to the server and is read under its own lock, so the count does
		// not race with new entries.
		synchronized (server.requests) {
			int n = 0;
			for (String r : server.requests)
				n += r.equals(request) ? 1 : 0;
			return n;
		}
	}

	private static void settleUntil(BooleanSupplier done) {
		// The first pass always settles, ignoring done. After that, settling stops once done
		// holds, with at most 40 passes in all. If done is still false, the assertion fails.
		for (int i = 0; i < 40 && (i == 0 || !done.getAsBoolean()); i++)
			Screens.settle();
		assertTrue(done.getAsBoolean());
	}
}
