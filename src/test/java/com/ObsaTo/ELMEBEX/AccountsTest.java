/*
 * Drives the account screens end to end through the helpers this class inherits. Each test
 * registers an account or seeds a Facebook profile, then opens Login, Sign-up or Forgot Password
 * and taps and types as a user would. It then checks the alert text, the saved User file, the
 * login preferences and what Home shows. Facebook cases load the shared Session with a profile and
 * token through Session.giveAccount, then read the account posts the server received. The static
 * HomeFragmentActivity.currentUser and the active Session carry over between screens within a
 * test.
 */
package com.ObsaTo.ELMEBEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ObsaTo.ELMEBEX.datamodel.User;
import com.ObsaTo.ELMEBEX.util.DataFileCache;
import com.ObsaTo.ELMEBEX.util.Prop;
import com.facebook.Session;

import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Login, logout, password reset and Facebook login, run through the app's screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AccountScreens {

	/**
	 * A good login finishes LoginActivity and stores the User file and the "pwd" preference. Home
	 * then turns its login button into LOGOUT and hides the join row.
	 */
	@Test
	public void loginSavesTheUserAndHomeShowsLogout() {
		// register gives back the new account's address, which becomes the login email and the
		// expected User email below.
		String email = register("pw1234");
		LoginActivity login = openLogin();
		submitLogin(login, email, "pw1234");
		assertTrue(login.isFinishing());
		assertEquals(email, ((User) DataFileCache.readFile(app(), Prop.FILE_USER)).getEmail());
		assertEquals("pw1234", prefs().getString("pwd", null));
		noHitHolds(email);
		backToHome(login);
		assertEquals("LOGOUT", text(home, R.id.btn_home_login));
		assertEquals(View.GONE, home.findViewById(R.id.ll_join).getVisibility());
	}

	/**
	 * Three bad submissions in a row: a malformed address, an empty password, then a wrong
	 * password. Each alert is dismissed with ok() before the next try, so every alert() check
	 * reads the dialog raised by that submission.
	 */
	@Test
	public void loginAlertsAndRemembersTheLastAddress() {
		String email = register("right1");
		LoginActivity login = openLogin();
		submitLogin(login, "not-an-address", "right1");
		assertEquals(string(R.string.login_emailmsg), alert());
		// The address-format alert is shown with its title row hidden.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title).getVisibility());
		ok();
		submitLogin(login, email, "");
		assertEquals(string(R.string.login_passwordmsg), alert());
		ok();
		submitLogin(login, email, "wrong1");
		assertEquals(string(R.string.login_error), alert());
		// A failed login leaves the screen open and writes no User file. A freshly built
		// LoginActivity still prefills the last address typed, so the address is remembered even
		// when login fails.
		assertFalse(login.isFinishing());
		assertNull(DataFileCache.readFile(app(), Prop.FILE_USER));
		assertEquals(email, text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.et_login_email));
	}

	@Test
	public void logoutClearsTheUserAndShowsJoinAgain() {
		String email = register("pw1234");
		LoginActivity login = openLogin();
		submitLogin(login, email, "pw1234");
		backToHome(login);
		// On a logged-in Home the login button raises the logout confirmation rather than opening
		// Login.
		click(home, R.id.btn_home_login);
		Dialog logout = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.logout_msg), text(logout, R.id.tv_alert));
		click(logout, R.id.bt_logout);
		assertFalse(logout.isShowing());
		assertNull(HomeFragmentActivity.currentUser);
		assertNull(DataFileCache.readFile(app(), Prop.FILE_USER));
		// Each key is read with the default "unset", which a removed key would return. Getting ""
		// therefore proves logout wrote every login preference as an empty string.
		for (String key : new String[] { "email", "pwd", "facebook_id", "authentication_token" })
			assertEquals("", prefs().getString(key, "unset"));
		assertEquals(string(R.string.login), text(home, R.id.btn_home_login));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_join).getVisibility());
		// Home is paused and resumed so its resume runs again, and the join row must still be
		// visible afterwards.
		homeC.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_join).getVisibility());
	}

	/**
	 * Three addresses in turn: malformed, unknown to the server, and the registered one.
	 */
	@Test
	public void passwordResetAnswersEachAddress() {
		String email = register("pw1234");
		click(openLogin(), R.id.forgot_password);
		ForgotPassword forgot = opened(ForgotPassword.class);
		type(forgot, R.id.et_forgot_email, "nobody");
		click(forgot, R.id.btn_forgot_submit);
		assertEquals(string(R.string.forget_password_alert_invalid_mail), alert());
		ok();
		type(forgot, R.id.et_forgot_email, "nobody@mail.example");
		click(forgot, R.id.btn_forgot_submit);
		// For an unknown address the server's own message is shown under the error title.
		assertEquals("No user found with that e-mail address.", alert());
		assertEquals(string(R.string.forget_password_alert_error_title), text(ShadowDialog.getLatestDialog(), R.id.tv_alert_title));
		ok();
		// No screen may start after a failed reset.
		assertNull(shadowOf(app()).getNextStartedActivity());
		type(forgot, R.id.et_forgot_email, email);
		click(forgot, R.id.btn_forgot_submit);
		assertEquals(string(R.string.forget_password_alert_success), alert());
		noHitHolds(email);
		// Dismissing the success alert opens LoginActivity with the reset address already filled
		// in.
		ok();
		assertEquals(email, text(opened(LoginActivity.class), R.id.et_login_email));
	}

	/**
	 * No Facebook profile is given in this test, so both Facebook taps end without an account. The
	 * form keeps an empty first name, the password row stays visible, and the post count is
	 * unchanged.
	 */
	@Test
	public void facebookWithNoAccountRefusesAndPostsNothing() {
		int before = accountPosts().size();
		click(openLogin(), R.id.login_fb);
		click(home, R.id.btn_home_join);
		SignUpActivity join = opened(SignUpActivity.class);
		click(join, R.id.join_fb);
		assertEquals("", text(join, R.id.et_fname));
		assertEquals(View.VISIBLE, join.findViewById(R.id.rl_password).getVisibility());
		assertEquals(before, accountPosts().size());
		assertNull(DataFileCache.readFile(app(), Prop.FILE_USER));
		// Refused, the form is an ordinary one again: its password is checked.
		fill(join, "Ann", "Lee", mail(), "12345", "F", "United States");
		birthday(join, 1990, 0, 5);
		click(join, R.id.bt_submit_signup);
		assertEquals(string(R.string.alert_pass), alert());
	}

	@Test
	public void facebookJoinPostsTheIdAndFacebookLoginLogsIn() throws Exception {
		String email = mail();
		// The id and the token both end in count, so the checks on the post below match this
		// test's own values.
		Session.giveAccount(new JSONObject().put("id", "fb" + count).put("first_name", "Fay").put("last_name", "Book")
				.put("gender", "female").put("email", email).put("birthday", "03/15/1988"), "token" + count);
		click(home, R.id.btn_home_join);
		SignUpActivity join = opened(SignUpActivity.class);
		click(join, R.id.join_fb);
		assertEquals("Fay", text(join, R.id.et_fname));
		assertEquals(email, text(join, R.id.et_mail));
		// With a usable profile the password row is hidden. fill gets null for the name, address
		// and gender fields that the profile supplied.
		assertEquals(View.GONE, join.findViewById(R.id.rl_password).getVisibility());
		fill(join, null, null, null, "12345", null, "United States");
		acceptAndSubmit(join);
		String post = lastAccountPost();
		// The sign-up goes to the register endpoint with the Facebook uid and access token and
		// carries no password field.
		assertTrue(post, post.startsWith("POST /api/user/register/") && post.contains("facebook_uid=fb" + count)
				&& post.contains("access_token=token" + count) && !post.contains("password="));
		// The birthday "03/15/1988" is sent two ways. The first is epoch millis of
		// GregorianCalendar(1988, 2, 15), because the month is zero-based there, so 2 means March.
		// The second is split fields: birthDay=15, birthMonth=03, birthYear=1988,
		// dateOfBirth=1988-03-15.
		assertTrue(post, post.contains("birthday=" + new GregorianCalendar(1988, 2, 15).getTimeInMillis())
				&& post.contains("birthDay=15&birthMonth=03&birthYear=1988&dateOfBirth=1988-03-15"));
		// The confirmation alert's ok leads to LoginActivity. The same Session then logs in
		// through the Facebook button and records the profile id as facebook_id.
		ok();
		LoginActivity login = opened(LoginActivity.class);
		click(login, R.id.login_fb);
		assertTrue(login.isFinishing());
		assertFalse(login.progressDialog.isShowing());
		assertEquals(email, ((User) DataFileCache.readFile(app(), Prop.FILE_USER)).getEmail());
		assertEquals("fb" + count, prefs().getString("facebook_id", null));
		// A pause and resume makes Home read the login state again, which turns the button into
		// LOGOUT.
		homeC.pause().resume();
		assertEquals("LOGOUT", text(home, R.id.btn_home_login));
	}

	/** However Facebook fails, login says so and sign-up stays an ordinary form whose password is checked. */
	@Test
	public void aFailedFacebookProfileLeavesLoginAndAnOrdinaryJoinForm() throws Exception {
		// This profile lacks only the "id" that the successful case above carries.
		Session.giveAccount(new JSONObject().put("first_name", "Fay").put("last_name", "Book").put("gender", "female")
				.put("email", mail()).put("birthday", "03/15/1988"), "token" + count); // a profile with no id
		LoginActivity login = openLogin();
		// The session is closed between the tap and Screens.settle, so the pending Facebook work
		// runs against a closed session.
		login.findViewById(R.id.login_fb).performClick();
		Session.getActiveSession().closeAndClearTokenInformation(); // before the profile comes
		Screens.settle();
		assertEquals(string(R.string.login_error), alert());
		assertFalse(login.isFinishing());

		// The same closed-session case on Sign-up must leave an ordinary form.
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		join.findViewById(R.id.join_fb).performClick();
		Session.getActiveSession().closeAndClearTokenInformation();
		Screens.settle();
		passwordChecked(join);

		// The id-less profile still fills the first name, yet the password row stays visible and
		// the password is checked.
		join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		click(join, R.id.join_fb);
		assertEquals("Fay", text(join, R.id.et_fname));
		assertEquals(View.VISIBLE, join.findViewById(R.id.rl_password).getVisibility());
		passwordChecked(join);

		// The active network is removed only for the Facebook tap and restored right after, so the
		// sign-up check that follows runs online.
		ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		click(join, R.id.join_fb);
		shadowOf(network).setActiveNetworkInfo(online);
		passwordChecked(join);
	}

	/**
	 * Fills every field with the five-character password "12345" and submits. The alert_pass alert
	 * proves the form still validates its password, and ok() clears that alert for the next step.
	 */
	private static void passwordChecked(SignUpActivity join) {
		fill(join, "Ann", "Lee", mail(), "12345", "F", "United States");
		birthday(join, 1990, 0, 5);
		click(join, R.id.bt_submit_signup);
		assertEquals(string(R.string.alert_pass), alert());
		ok();
	}
}
