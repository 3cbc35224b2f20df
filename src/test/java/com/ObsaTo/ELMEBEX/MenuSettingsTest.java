/*
 * Tests the slide-in menu and the settings screen on top of Home. Robolectric records started
 * activities instead of running them. Each test therefore reads the intent Home or the menu
 * recorded and builds that activity itself. menu() and last() empty the record, so later checks
 * see only new starts. setUp clears the first-run flag, the menu-filter and user files, and the
 * static currentUser, menuFile, isFbLogin and fontManager, so every test starts with no saved
 * filters or user.
 */
package com.ObsaTo.ELMEBEX;

import static com.ObsaTo.ELMEBEX.Screens.texts;
import static com.ObsaTo.ELMEBEX.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.datamodel.Headlines;
import com.ObsaTo.ELMEBEX.datamodel.Stories;
import com.ObsaTo.ELMEBEX.fragment.ArticleDetailFragment;
import com.ObsaTo.ELMEBEX.fragment.HomeFragment;
import com.ObsaTo.ELMEBEX.server.AppServer;
import com.ObsaTo.ELMEBEX.util.FontManager;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.Prop;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {

	/**
	 * The application context, used for preferences, files, the connectivity service and string
	 * lookups.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppServer.get();
		// With firstrun false, Home does not start the help screen on open. Otherwise that start
		// would be the first one recorded.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("firstrun", false).commit();
		// Without the filter file or a cached menuFile, the menu starts from the filters the app
		// builds by default.
		app.deleteFile(Prop.FILE_MENU_FILTER);
		app.deleteFile(Prop.FILE_USER);
		HomeFragmentActivity.currentUser = null;
		Prop.menuFile = null;
		Prop.isFbLogin = false;
		FontManager.fontManager = null;
	}

	@Test
	public void menuFiltersAreKeptAndTheListsFollowThem() {
		HomeFragmentActivity home = home();
		home.findViewById(R.id.btnMenu).performClick();
		ActivityController<MenuActivity> menu = menu(home);
		ListView filters = menu.get().findViewById(R.id.lv_menu);
		filters.getChildAt(0).performClick(); // NFL off
		assertFalse(((CompoundButton) filters.getChildAt(0).findViewById(R.id.cb_select)).isChecked());
		// Back finishes the menu. The controller is then taken through pause, stop and destroy
		// before Home's lists are read.
		menu.get().onBackPressed();
		assertTrue(menu.get().isFinishing());
		menu.pause().stop().destroy();

		home.findViewById(R.id.ll_home_stories).performClick();
		Screens.settle();
		ListAdapter stories = ((ListView) shown(home).getView().findViewById(R.id.lv_stories)).getAdapter();
		List<String> leagues = new ArrayList<String>();
		for (int i = 0; i < stories.getCount(); i++)
			if (stories.getItem(i) instanceof Stories)
				leagues.add(((Stories) stories.getItem(i)).getMainCategory());
		// Only Stories items are counted, so any other rows the adapter holds are skipped. With
		// NFL off, eight remain.
		assertEquals(8, leagues.size());
		assertFalse(leagues.contains("NFL"));
		home.onBackPressed();
		// Idling the main looper completes the back navigation before the next entry is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.ll_home_headlines).performClick();
		Screens.settle();
		ExpandableListAdapter headlines = ((ExpandableListView) shown(home).getView()
				.findViewById(R.id.lv_headlines)).getExpandableListAdapter();
		// The headlines list follows the same filter: nine groups, none of them NFL.
		assertEquals(9, headlines.getGroupCount());
		for (int i = 0; i < headlines.getGroupCount(); i++)
			assertFalse("NFL".equals(((Headlines) headlines.getGroup(i)).getCategory()));

		// a swipe to the right opens the menu again, NFL still off
		touch(home.findViewById(R.id.LinearLayout1), 60, 20, 110, 30);
		// menu(home) also checks request code 999. Row 0 (NFL) is still unchecked while row 1
		// keeps its check, so the saved filter came back.
		filters = menu(home).get().findViewById(R.id.lv_menu);
		assertFalse(((CompoundButton) filters.getChildAt(0).findViewById(R.id.cb_select)).isChecked());
		assertTrue(((CompoundButton) filters.getChildAt(1).findViewById(R.id.cb_select)).isChecked());
	}

	@Test
	public void menuRowsAndLogo() {
		HomeFragmentActivity home = home();
		home.findViewById(R.id.ll_home_stories).performClick();
		Screens.settle();
		home.findViewById(R.id.btnMenu).performClick();
		MenuActivity menu = menu(home).get();
		// The third menu row opens WebViewActivity with a title and a page address as extras.
		menu.findViewById(R.id.menu_three).performClick();
		Intent page = last(menu);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("COMING SOON", page.getStringExtra("title"));
		assertEquals("http://www.menu-host.example/mobile/comingsoon.htm", page.getStringExtra("url"));
		// Offline, the same row starts nothing and raises a dialog whose first text is the error
		// title.
		offline();
		menu.findViewById(R.id.menu_three).performClick();
		assertNull(last(menu));
		assertEquals(app.getString(R.string.error_title), texts(ShadowDialog.getLatestDialog()).get(0));

		// The first row finishes the menu with a result. receiveResult hands that result to Home,
		// and Home answers by showing HomeFragment.
		menu.findViewById(R.id.menu_one).performClick();
		assertTrue(menu.isFinishing());
		shadowOf(home).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(home) instanceof HomeFragment);

		home.findViewById(R.id.ll_home_stories).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Away from Home the logo is enabled and returns to HomeFragment. On Home it is disabled.
		assertTrue(home.navLogo.isEnabled());
		home.navLogo.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(home) instanceof HomeFragment);
		assertFalse(home.navLogo.isEnabled());
	}

	/** Right swipe over 20 px and under 60 px of drift opens the menu; left over 40, under 50 closes it. */
	@Test
	public void swipeThresholds() {
		HomeFragmentActivity home = home();
		View bar = home.findViewById(R.id.LinearLayout1);
		// From (60,20) to (80,20) is 20 px right, not over 20, so no menu opens.
		touch(bar, 60, 20, 80, 20);
		// From (60,20) to (160,80) is far enough right, but its 60 px of drift is not under 60.
		touch(bar, 60, 20, 160, 80);
		// last(home) is null, so neither swipe started anything, and the record is left empty.
		assertNull(last(home));
		// From (60,20) to (81,79) is 21 px right with 59 px drift, the smallest swipe that opens
		// the menu.
		touch(bar, 60, 20, 81, 79);
		MenuActivity menu = menu(home).get();
		View root = menu.findViewById(R.id.rootlayout);
		// From (250,12) to (210,12) is 40 px left, not over 40, so the menu stays.
		touch(root, 250, 12, 210, 12);
		// Moving 100 px left with 50 px of drift fails the drift limit of under 50.
		touch(root, 250, 12, 150, 62);
		assertFalse(menu.isFinishing());
		// From (250,12) to (209,61) is 41 px left with 49 px drift, which closes the menu.
		touch(root, 250, 12, 209, 61);
		assertTrue(menu.isFinishing());
	}

	/** The logo pops two stacked screens: a story opened from the stories list. */
	@Test
	public void logoReturnsHomeFromAStory() {
		HomeFragmentActivity home = home();
		home.findViewById(R.id.ll_home_stories).performClick();
		Screens.settle();
		ListView stories = shown(home).getView().findViewById(R.id.lv_stories);
		// The position after any header views is the first story row.
		stories.performItemClick(null, stories.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(home) instanceof ArticleDetailFragment);
		home.navLogo.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(home) instanceof HomeFragment);
	}

	@Test
	public void settingsFromTheMenu() {
		// The account is registered straight through HTTPHandler's register post, so the login
		// below has a matching address and password.
		String mail = "menu-settings6@example.com";
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("email", mail));
		form.add(new BasicNameValuePair("password", "secret6"));
		HTTPHandler.defaultHandler(app).doPost(Prop.HTTP_URL_REGISTER, form);
		HomeFragmentActivity home = home();
		home.findViewById(R.id.btn_home_login).performClick();
		// LoginActivity is built from the intent that Home's login button recorded.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, last(home)).setup().get();
		((EditText) login.findViewById(R.id.et_login_email)).setText(mail);
		((EditText) login.findViewById(R.id.et_login_password)).setText("secret6");
		login.findViewById(R.id.submit_login).performClick();
		Screens.settle();
		assertTrue(login.isFinishing());

		home.findViewById(R.id.btnMenu).performClick();
		MenuActivity menu = menu(home).get();
		menu.findViewById(R.id.menu_two).performClick();
		Intent open = last(menu);
		// The first screen is kept as a controller so it can be destroyed before a second one
		// reads the saved toggles.
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class, open).setup();
		SettingsActivity settings = first.get();
		assertEquals(mail, text(settings, R.id.settings_email));
		assertEquals("1.0", text(settings, R.id.verno));
		// Tapping both toggles turns them off, and the "wifi" default preference becomes false at
		// once.
		settings.findViewById(R.id.tg_datawifi).performClick();
		settings.findViewById(R.id.tg_datacollection).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi", true));
		settings.findViewById(R.id.iv_cancel).performClick();
		assertTrue(settings.isFinishing());
		first.pause().stop().destroy();

		// A new SettingsActivity from the same intent shows both toggles off, read back from
		// storage.
		settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		assertFalse(((CompoundButton) settings.findViewById(R.id.tg_datawifi)).isChecked());
		assertFalse(((CompoundButton) settings.findViewById(R.id.tg_datacollection)).isChecked());
		// Reset puts both toggles and the "wifi" preference back on while its dialog is still
		// open. The dialog's OK only dismisses it.
		settings.findViewById(R.id.settings_reset).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.setting_resetmsg), texts(dialog).get(0));
		assertTrue(((CompoundButton) settings.findViewById(R.id.tg_datawifi)).isChecked());
		assertTrue(((CompoundButton) settings.findViewById(R.id.tg_datacollection)).isChecked());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("wifi", false));
		dialog.findViewById(R.id.bt_alert_ok).performClick();
		assertFalse(dialog.isShowing());

		settings.findViewById(R.id.layout_ack).performClick();
		Intent page = last(settings);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("ACKNOWLEDGEMENT", page.getStringExtra("title"));
		assertEquals(Prop.URL_ACKNOWLEDGEMENT, page.getStringExtra("url"));
		settings.findViewById(R.id.layout_support).performClick();
		page = last(settings);
		assertEquals("SUPPORT", page.getStringExtra("title"));
		assertEquals(Prop.URL_SUPPORT, page.getStringExtra("url"));
		// Feedback sends an ACTION_VIEW intent with Prop.FEEDBACK_MAIL as its data and a subject
		// extra, aimed at the Gmail package.
		settings.findViewById(R.id.setting_feed).performClick();
		Intent compose = last(settings);
		assertEquals(Intent.ACTION_VIEW, compose.getAction());
		assertEquals(Prop.FEEDBACK_MAIL, compose.getDataString());
		assertEquals("com.google.android.gm", compose.getComponent().getPackageName());
		assertEquals(Prop.FEEDBACK_MAIL_SUBJECT, compose.getStringExtra(Intent.EXTRA_SUBJECT));

		// Offline, neither tap starts a screen. last() empties the whole record, so a single null
		// covers both taps.
		offline();
		settings.findViewById(R.id.layout_ack).performClick();
		settings.findViewById(R.id.layout_support).performClick();
		assertNull(last(settings));
		assertEquals(app.getString(R.string.error_title), texts(ShadowDialog.getLatestDialog()).get(0));
	}

	@Test
	public void settingsLoggedOutShowNoAddress() {
		// An address stored in the "login" preferences is not shown when no user is logged in.
		app.getSharedPreferences("login", 0).edit().putString("email", "someone@example.com").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("", text(settings, R.id.settings_email));
		// With no saved choice, the wifi toggle starts on.
		assertTrue(((CompoundButton) settings.findViewById(R.id.tg_datawifi)).isChecked());
	}

	private HomeFragmentActivity home() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		Screens.settle();
		return home;
	}

	/** Starts the menu Home asked for, with request code 999. */
	private static ActivityController<MenuActivity> menu(HomeFragmentActivity home) {
		// The first for-result start is taken, and the empty loop drops any later ones. last(home)
		// also clears plain starts, so later checks on Home see only new starts.
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		while (shadowOf(home).getNextStartedActivityForResult() != null);
		assertEquals(999, asked.requestCode);
		last(home);
		return Robolectric.buildActivity(MenuActivity.class, asked.intent).setup();
	}

	private static Fragment shown(HomeFragmentActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The last activity started, emptying the record; null when none was. */
	private static Intent last(Activity activity) {
		// The first call takes one recorded start, and the empty loop discards the rest. The
		// record is left empty for the next check.
		Intent last = shadowOf(activity).getNextStartedActivity();
		while (shadowOf(activity).getNextStartedActivity() != null);
		return last;
	}

	private void offline() {
		// A null active network makes the app treat the device as having no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
