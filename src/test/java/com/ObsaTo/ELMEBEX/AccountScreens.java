/*
 * Base for the account tests. Before each test, Home is set up with firstrun stored as false. The
 * helpers below tap, type, pick from menus, read alerts and open whichever screen the app started,
 * and each step ends with Screens.settle before the next check. Server requests are read from
 * AppServer's log, and analytics hits from Tracker.hits.
 */
package com.ObsaTo.ELMEBEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ObsaTo.ELMEBEX.server.AppServer;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.facebook.Session;
import com.google.android.gms.analytics.Tracker;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The steps a user takes on the account screens, for AccountsTest and SignUpTest: Home open, the server stand-in up. */
abstract class AccountScreens {

	/**
	 * Static and never reset, so the numbers mail() uses keep rising across all tests of a run.
	 */
	static int count;
	AppServer server;
	ActivityController<HomeFragmentActivity> homeC;
	HomeFragmentActivity home;

	@Before
	public void openHome() {
		server = AppServer.get();
		Session.giveAccount(null, null);
		// Written before Home is built, so Home sees firstrun as false from its first lifecycle
		// call.
		app().getSharedPreferences(app().getPackageName(), 0).edit().putBoolean("firstrun", false).commit();
		homeC = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
		home = homeC.get();
		Screens.settle();
	}

	LoginActivity openLogin() {
		click(home, R.id.btn_home_login);
		return opened(LoginActivity.class);
	}

	static void submitLogin(LoginActivity login, String email, String password) {
		type(login, R.id.et_login_email, email);
		type(login, R.id.et_login_password, password);
		click(login, R.id.submit_login);
	}

	/** Home coming back from the screen it opened for a result. */
	void backToHome(Activity closed) {
		// Delivers the closed screen's result code and intent to Home, then pauses and resumes
		// Home as a return would, so its onResume runs again.
		shadowOf(home).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		homeC.pause().resume();
		Screens.settle();
	}

	/** The account posts (login, register, reset, Facebook) the server has had, oldest first. */
	List<String> accountPosts() {
		// Locked while copying, so no request is added mid-stream.
		synchronized (server.requests) {
			// Entries start with method and path, so only POSTs under /api/user/ pass.
			return server.requests.stream().filter(r -> r.startsWith("POST /api/user/")).collect(Collectors.toList());
		}
	}

	String lastAccountPost() {
		List<String> posts = accountPosts();
		return posts.get(posts.size() - 1);
	}

	/** A new address with an account of that password on the server. */
	static String register(String password) {
		String email = mail();
		// Registers straight through HTTPHandler, skipping the sign-up screens; a null answer
		// throws NullPointerException at contains rather than failing the assertion.
		String answer = HTTPHandler.defaultHandler(app()).doPost(Prop.HTTP_URL_REGISTER, Arrays.asList(
				new BasicNameValuePair("email", email), new BasicNameValuePair("password", password)));
		assertTrue(answer, answer.contains("\"ok\""));
		return email;
	}

	/** No analytics hit carries the address. */
	static void noHitHolds(String email) {
		// A hit fails only when one of its values equals the address exactly.
		for (Map<String, String> hit : Tracker.hits)
			assertFalse(hit.toString(), hit.containsValue(email));
	}

	static String mail() {
		// The counter plus nanoTime keeps addresses apart, so each register call asks for a fresh
		// account.
		return "user" + (++count) + "." + System.nanoTime() + "@mail.example";
	}

	/** The screen the app started last, brought up. */
	static <T extends Activity> T opened(Class<T> type) {
		// A second of main-looper time lets delayed starts be posted before the queue is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Takes the intent off the queue; if no screen was started, this is null and getComponent
		// throws.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Forgets earlier dialogs, so getLatestDialog then sees only the new screen's dialogs.
		ShadowDialog.reset();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		Screens.settle();
		return activity;
	}

	/** Types and picks on the sign-up form what is not null. */
	static void fill(SignUpActivity join, String first, String last, String email, String zip, String gender, String country) {
		String[] texts = { first, last, email, zip };
		int[] ids = { R.id.et_fname, R.id.et_lname, R.id.et_mail, R.id.et_zip };
		for (int i = 0; i < ids.length; i++)
			if (texts[i] != null)
				type(join, ids[i], texts[i]);
		if (gender != null)
			pick(join, R.id.rl_sp_gender, gender);
		if (country != null)
			pick(join, R.id.rl_sp_country, country);
	}

	/** Opens a row's menu and taps the item of that title. */
	static void pick(SignUpActivity join, int row, String title) {
		click(join, row);
		// Taken as the latest dialog, so nothing else may open between the tap and here.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = menu.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).toString().equals(title)) {
				// getChildAt(i) matches item i only while every item is laid out from the top.
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				Screens.settle();
				assertFalse(menu.isShowing());
				return;
			}
		throw new AssertionError(title + " is not in the menu");
	}

	/** Taps the birthday row, as a user can only while it is enabled, and sets that day. */
	static void birthday(SignUpActivity join, int year, int month, int day) {
		// checkedPerformClick throws when the row is disabled or not shown, where performClick
		// would not.
		shadowOf(find(join, R.id.rl_sp_birthday)).checkedPerformClick();
		Screens.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
		click(dialog, R.id.btn_set);
	}

	static void acceptAndSubmit(SignUpActivity join) {
		click(join, R.id.tgl_terms);
		click(join, R.id.bt_submit_signup);
	}

	static void click(Object on, int id) {
		find(on, id).performClick();
		Screens.settle();
	}

	static void type(Activity on, int id, String text) {
		((EditText) on.findViewById(id)).setText(text);
	}

	static String text(Object on, int id) {
		return ((TextView) find(on, id)).getText().toString();
	}

	static View find(Object on, int id) {
		// Anything that is not a Dialog is cast to Activity, so another type throws
		// ClassCastException.
		return on instanceof Dialog ? ((Dialog) on).findViewById(id) : ((Activity) on).findViewById(id);
	}

	/** The message of the alert showing, or null. */
	static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog without that message view counts as no alert.
		return d != null && d.isShowing() && d.findViewById(R.id.tv_alert_msg) != null ? text(d, R.id.tv_alert_msg) : null;
	}

	static void ok() {
		click(ShadowDialog.getLatestDialog(), R.id.bt_alert_ok);
	}

	static String string(int id) {
		return app().getString(id);
	}

	static SharedPreferences prefs() {
		// A preferences file named login, separate from the package-named preferences that
		// openHome writes.
		return app().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
