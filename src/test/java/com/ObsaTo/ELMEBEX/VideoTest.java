/*
 * Drives the home screen's watch-live and watch-VOD tiles under Robolectric against the in-process
 * AppServer, reading its request log (requests) and its cancel log (cancels). reset gives each
 * test a unique e-mail, clears the app's static login state and records where the request log
 * stands, so count sees only the current test's requests. A test sets Wi-Fi before building home,
 * and logs in either by writing what a login leaves behind or through the real login screen. It
 * then clicks a tile and follows the started intents. answer feeds a finished screen's result back
 * to home and returns the next screen home opens for a result.
 */
package com.ObsaTo.ELMEBEX;

import static com.ObsaTo.ELMEBEX.Screens.pull;
import static com.ObsaTo.ELMEBEX.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ObsaTo.ELMEBEX.datamodel.User;
import com.ObsaTo.ELMEBEX.server.AppServer;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.HTTPHandler;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.elmebex.chromecast.browser.VideoBrowserListFragment;
import com.elmebex.chromecast.mediaplayer.LocalPlayerActivity;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Watch live and VOD from Home through login, the Wi-Fi rule, the subscription check and the payment
 * screen, with the server stand-in; the VOD catalog and its pull to refresh; the local player and
 * the live video screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class VideoTest {

	/**
	 * Request prefixes matched against the server log: the method, a space, then the path and
	 * query.
	 */
	private static final String SUBSCRIPTION = "POST /api/user/subscription/";
	private static final String CATALOG = "GET /videocms/rest-service.php?action=getvods";
	/**
	 * seq and System.nanoTime together make each test's address unique, so registering it does not
	 * collide with an account from an earlier test.
	 */
	private static int seq;
	private AppServer server;
	private String email;
	/**
	 * Index in server.requests when the test began. count looks only past it.
	 */
	private int start;

	@Before
	public void reset() {
		server = AppServer.get();
		server.revokeAll();
		start = server.requests.size();
		// The app keeps the current user, the Facebook flag and the Facebook session in static
		// state, so each one is cleared before every test.
		HomeFragmentActivity.currentUser = null;
		Prop.isFbLogin = false;
		Session.giveAccount(null, null);
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		email = "video" + (++seq) + "-" + System.nanoTime() + "@elmebex.example";
		// Sets firstrun to false in the preferences named after the package before any home screen
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getPackageName(), 0).edit().putBoolean("firstrun", false).commit();
	}

	@Test
	public void watchLiveLoggedOutLogsInRepeatsTapAndOpensPayment() {
		// Registers with the password "fan" but writes no login, so the tap finds no logged-in
		// user.
		register("fan", null);
		HomeFragmentActivity home = home(true);
		click(home, R.id.ll_home_watchlive);
		// When logged out, the tap starts login for a result instead of checking the subscription.
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.et_login_email)).setText(email);
		((EditText) screen.findViewById(R.id.et_login_password)).setText("fan");
		screen.findViewById(R.id.submit_login).performClick();
		Screens.settle();
		assertTrue(screen.isFinishing());
		// After the login result, home repeats the tap. The account has no access, so home opens
		// payment.
		Intent pay = answer(home, login, screen);
		// the password goes Base64-encoded ("fan"); Base64.DEFAULT's line end is left to the WebView
		assertEquals(Prop.HTTP_HOST_PROD + "/payment/?email=" + email + "&pwd=ZmFu", pay.getStringExtra("paymentUrl").trim());
		// Exactly one subscription check is made, only after login. The e-mail is sent
		// form-encoded with the fixed API key.
		assertEquals(1, count(SUBSCRIPTION + " wpapikey=elmebex-mobile&email=" + email.replace("@", "%40")));
	}

	@Test
	public void watchVodAfterFacebookLoginOpensFacebookPaymentForm() throws Exception {
		register(null, "fb-" + email);
		// Sets the account id and token that the Facebook login will hand back. They reappear in
		// the payment address.
		Session.giveAccount(new JSONObject().put("id", "fb-" + email), "token-1");
		HomeFragmentActivity home = home(true);
		click(home, R.id.ll_home_watchvod);
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		screen.findViewById(R.id.login_fb).performClick();
		Screens.settle();
		assertTrue(screen.isFinishing());
		Intent pay = answer(home, login, screen);
		// After a Facebook login the payment address carries facebook_id and token instead of
		// email and pwd.
		assertEquals(Prop.HTTP_HOST_PROD + "/payment/?facebook_id=fb-" + email + "&token=token-1",
				pay.getStringExtra("paymentUrl"));
	}

	/** Off Wi-Fi with Wi-Fi-only the alert shows; on Wi-Fi or with Wi-Fi-only off the check runs. */
	@Test
	public void wifiOnlySettingDecidesBetweenAlertAndSubscriptionCheck() {
		logIn("pw");
		register("pw", null);
		// With Wi-Fi off and the wifi preference at its default, the tap shows the Wi-Fi alert. No
		// request is made and no screen opens.
		HomeFragmentActivity home = home(false);
		click(home, R.id.ll_home_watchlive);
		assertEquals("Wi-Fi needed", text(ShadowDialog.getLatestDialog(), R.id.tv_alert_title));
		assertEquals(0, count(SUBSCRIPTION));
		assertNull(shadowOf(home).getNextStartedActivityForResult());

		// Turning the wifi preference off lets the tap go on to the subscription check even with
		// Wi-Fi off.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("wifi", false).commit();
		click(home, R.id.ll_home_watchvod);
		assertEquals(1, count(SUBSCRIPTION));
		assertNotNull(shadowOf(home).getNextStartedActivityForResult());
		// With Wi-Fi back on the check also runs, which makes two in all.
		setWifi(true);
		click(home, R.id.ll_home_watchlive);
		assertEquals(2, count(SUBSCRIPTION));
	}

	@Test
	public void paymentSuccessRepeatsTapAndCancelCallsBackAddress() {
		logIn("pw");
		register("pw", null);
		HomeFragmentActivity home = home(true);
		click(home, R.id.ll_home_watchlive);
		Intent in = shadowOf(home).getNextStartedActivityForResult().intent;
		PaymentWebviewActivity pay = Robolectric.buildActivity(PaymentWebviewActivity.class, in).setup().get();
		WebView web = pay.findViewById(R.id.payment_webview);
		// The payment screen loads the paymentUrl it was started with.
		assertEquals(in.getStringExtra("paymentUrl"), shadowOf(web).getLastLoadedUrl());
		// A success page on another host does not finish the screen. Only the success path under
		// the production host does.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://sandbox.payments.example/payment-success");
		assertFalse(pay.isFinishing());
		shadowOf(web).getWebViewClient().onPageFinished(web, Prop.HTTP_HOST_PROD + "/payment/payment-success");
		assertTrue(pay.isFinishing());
		in = answer(home, in, pay);
		assertEquals(2, count(SUBSCRIPTION));

		pay = Robolectric.buildActivity(PaymentWebviewActivity.class, in).setup().get();
		// The in-page back button finishes with RESULT_CANCELED, and home opens nothing after it.
		pay.findViewById(R.id.wv_nav_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertNull(answer(home, in, pay));
		pay = Robolectric.buildActivity(PaymentWebviewActivity.class, in).setup().get();
		// The system back key cancels in the same way.
		pay.onBackPressed();
		answer(home, in, pay);
		// Each cancel calls the cancel address with the same form, where pid is the form-encoded
		// e-mail. The last two entries must be that form, once for each cancel.
		String back = "pid=" + email.replace("@", "%40") + "&eid=3717&v=0.17";
		assertEquals(Arrays.asList(back, back), server.cancels.subList(server.cancels.size() - 2, server.cancels.size()));
	}

	@Test
	public void watchLiveWithAccessPlaysLiveStreamAtOnce() {
		logIn("pw");
		// With access granted, the subscription check lets the tap go straight to the player.
		server.grantAccess(email);
		HomeFragmentActivity home = home(true);
		click(home, R.id.ll_home_watchlive);
		Intent in = shadowOf(home).getNextStartedActivity();
		assertEquals(LocalPlayerActivity.class.getName(), in.getComponent().getClassName());
		LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, in).setup().get();
		// The live stream opens with an empty title and starts playing at once.
		assertEquals("", ((TextView) player.findViewById(R.id.tv_player_title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_local_player));
		assertEquals("http://live.stream-host.example/u/smil:channel-us.smil/playlist1.m3u8", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void vodWithAccessListsNewestFirstRefreshesOnPullAndOpensPlayer() {
		logIn("pw");
		server.grantAccess(email);
		HomeFragmentActivity home = home(true);
		click(home, R.id.ll_home_watchvod);
		Screens.settle();
		// The VOD list is a fragment that home places in its container.
		VideoBrowserListFragment vod = (VideoBrowserListFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.container);
		ListView list = vod.getView().findViewById(R.id.lv_vod);
		String[] shows = { "Hardwood Nights", "Fairway Café", "Gridiron Weekly", "Power Play", "Pit Lane" }; // the last has no date
		// Rows are listed newest first, and the show with no date comes last.
		assertEquals(Arrays.asList(shows), shows(list));
		assertEquals(1, count(CATALOG));

		// A 90 px pull is too short to reload. A 150 px pull fetches the catalog once more and
		// keeps the same order.
		pull(list, 90);
		Screens.settle();
		assertEquals(1, count(CATALOG));
		pull(list, 150);
		Screens.settle();
		assertEquals(2, count(CATALOG));
		assertEquals(Arrays.asList(shows), shows(list));

		// Child 1 is a header row. A tap in its middle opens nothing.
		View header = list.getChildAt(1);
		float middle = header.getTop() + header.getHeight() / 2;
		touch(list, 50, middle, 50, middle);
		Screens.settle();
		assertNull(shadowOf(home).getNextStartedActivity());
		// The item at position 3 opens the player with that show's title and stream. Unlike live,
		// this playback is not started at once.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent in = shadowOf(home).getNextStartedActivity();
		LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, in).setup().get();
		assertEquals("Fairway Café", ((TextView) player.findViewById(R.id.tv_player_title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_local_player));
		assertEquals("http://www.elmebex.example/vod/fairway-stories.m3u8", video.getVideoURIString());
		assertFalse(video.getCurrentVideoState() == ShadowVideoView.START);
	}

	@Test
	public void liveVideoScreenShowsStreamAndClosesAfterErrorAlert() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ActivityWatchVideo.class)
				.putExtra("live_url", "http://live.stream-host.example/live.m3u8");
		// recreate() rebuilds the screen after setup, so the checks below apply to the recreated
		// activity.
		ActivityWatchVideo screen = Robolectric.buildActivity(ActivityWatchVideo.class, in).setup().recreate().get();
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.vv_live_stream));
		View placeholder = screen.findViewById(R.id.fl_preload);
		assertEquals("http://live.stream-host.example/live.m3u8", video.getVideoURIString());
		assertEquals(View.VISIBLE, placeholder.getVisibility());
		// The placeholder covers the video until the player reports it is prepared.
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(View.GONE, placeholder.getVisibility());

		// The error listener returns true and shows the error alert, and the screen finishes only
		// when that alert's OK is clicked.
		assertTrue(video.getOnErrorListener().onError(new MediaPlayer(), 1, 0));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(Prop.DIALOG_ERROR_TEXT, text(alert, R.id.tv_alert_msg));
		assertFalse(screen.isFinishing());
		alert.findViewById(R.id.bt_alert_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	// helpers

	private HomeFragmentActivity home(boolean wifi) {
		// Wi-Fi is set first. Settling after setup lets the work home starts on creation finish
		// before the test clicks.
		setWifi(wifi);
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		Screens.settle();
		return home;
	}

	private void setWifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState state = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		// The Wi-Fi info is available either way but connected only when on. Only when on is it
		// made the active network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, on);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		if (on)
			shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Logs in as the app leaves it after a login: the saved user and the login preferences. */
	private void logIn(String password) {
		User user = new User();
		user.setEmail(email);
		user.setUsername(email);
		DataFileCache.writeFile(RuntimeEnvironment.getApplication(), Prop.FILE_USER, user);
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("email", email).putString("pwd", password).commit();
	}

	/** Registers the account with the server stand-in. */
	private void register(String password, String facebookUid) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("email", email));
		if (password != null)
			form.add(new BasicNameValuePair("password", password));
		if (facebookUid != null)
			form.add(new BasicNameValuePair("facebook_uid", facebookUid));
		// Registration passes only if the reply contains the quoted word ok.
		assertTrue(HTTPHandler.defaultHandler(null).doPost(Prop.HTTP_URL_REGISTER, form).contains("\"ok\""));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Settling after each click lets the background work and posted callbacks it starts finish
		// before the test asserts.
		Screens.settle();
	}

	/** Hands the finished screen's result back to Home; returns the screen Home then opens for a result. */
	private static Intent answer(HomeFragmentActivity home, Intent request, Activity done) {
		// Delivers the finished screen's result code and data to home as if it had returned.
		shadowOf(home).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		Screens.settle();
		ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}

	/** The requests since the test began that start with prefix. */
	private int count(String prefix) {
		int n = 0;
		// Holds the list's monitor while walking the subList, so an add made under the same lock
		// cannot change it mid-loop.
		synchronized (server.requests) {
			for (String r : server.requests.subList(start, server.requests.size()))
				if (r.startsWith(prefix))
					n++;
		}
		return n;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The shows of the rows on screen. */
	private static List<String> shows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows that are laid out are read, and rows without tv_cat, such as headers, are
			// skipped. The list must be tall enough to lay out every show.
			TextView show = list.getChildAt(i).findViewById(R.id.tv_cat);
			if (show != null)
				out.add(show.getText().toString());
		}
		return out;
	}
}
