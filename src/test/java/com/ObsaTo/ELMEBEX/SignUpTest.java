/*
 * Drives the sign-up screen under Robolectric through helpers inherited from AccountScreens, and
 * checks the posted form, the alert that answers it and the hand-off to login. Most tests build a
 * fresh SignUpActivity, fill some fields, submit and read the alert. The expect helper submits
 * once and closes the alert, so a chain of expect and type calls shows which check fires next as
 * each field is filled in. The passwords helper types one value into both password fields, so the
 * match check passes.
 */
package com.ObsaTo.ELMEBEX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up: its checks in their order, the pickers, the terms link, the post and the way on to login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountScreens {

	@Test
	public void joinPostsTheFormAndItsAlertLeadsToLoginWithTheAddress() {
		// Starting from home rather than building the screen covers the button that opens sign-up
		// too.
		click(home, R.id.btn_home_join);
		SignUpActivity join = opened(SignUpActivity.class);
		String email = mail();
		fill(join, "Ann", "Lee", email, "K1A0B1", "F", "Canada");
		birthday(join, 1990, 0, 5);
		passwords(join, "secret1");
		click(join, R.id.chk_newsletter);
		acceptAndSubmit(join);
		String post = lastAccountPost();
		// Each field must appear in the last account request, and that request must be a POST to
		// the register path. The test expects the e-mail's @ as %40, and month 0 given to birthday
		// as 01, because picker months count from zero.
		for (String field : new String[] { "username=" + email.replace("@", "%40"), "first_name=Ann", "last_name=Lee",
				"country=Canada", "gender=F", "postal_code=K1A0B1", "dateOfBirth=1990-01-05", "password=secret1",
				"ELMEBEX_NEWSLETTER=Y" })
			assertTrue(field + " in " + post, post.startsWith("POST /api/user/register/") && post.contains(field));
		assertTrue(alert(), alert().endsWith("Registered Successfully"));
		noHitHolds(email);
		ok();
		// The sign-up screen is expected to finish only after the alert is closed. Login then
		// opens with the address already filled in, so only the password is typed.
		assertTrue(join.isFinishing());
		LoginActivity login = opened(LoginActivity.class);
		assertEquals(email, text(login, R.id.et_login_email));
		type(login, R.id.et_login_password, "secret1");
		click(login, R.id.submit_login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aRefusedJoinShowsTheServersTextAndStays() {
		// The address that register returns is already on record, so the server refuses the
		// sign-up and its own message becomes the alert text.
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		fill(join, "Ann", "Lee", register("secret1"), "12345", "F", "United States");
		birthday(join, 1990, 0, 5);
		passwords(join, "secret1");
		acceptAndSubmit(join);
		assertEquals("E-mail address is already in use.", alert());
		ok();
		// After a refusal the screen stays open and no other activity is started.
		assertFalse(join.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void checksRunInTheirOrder() {
		// Every expect call submits the form as filled so far, so each step fixes one field and
		// shows which check fires next.
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		expect(join, R.string.alert_fname);
		type(join, R.id.et_fname, "Ann");
		expect(join, R.string.alert_lname);
		type(join, R.id.et_lname, "Lee");
		expect(join, R.string.alert_email_empty);
		// The screen rejects this as a badly formed address, unlike the address from mail().
		type(join, R.id.et_mail, "ann@mail");
		expect(join, R.string.alert_email);
		type(join, R.id.et_mail, mail());
		expect(join, R.string.alert_zipcode);
		// Four digits pass the empty check here. Whether they fit the chosen country is checked
		// only after the terms, as the last expect shows.
		type(join, R.id.et_zip, "1234");
		expect(join, R.string.alert_gender);
		click(join, R.id.rl_sp_gender);
		ShadowDialog.getLatestDialog().dismiss();
		// Dismissing the gender menu without a pick leaves the field unset, so the same alert
		// comes back.
		expect(join, R.string.alert_gender); // the menu closed with no pick
		pick(join, R.id.rl_sp_gender, "M");
		expect(join, R.string.alert_country);
		pick(join, R.id.rl_sp_country, "United States");
		expect(join, R.string.alert_date);
		// A date one year ahead fails the future-date check. Calendar months are zero-based, like
		// the values birthday takes.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		birthday(join, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		expect(join, R.string.alert_date_future);
		birthday(join, 1990, 0, 5);
		expect(join, R.string.alert_pass);
		type(join, R.id.et_password, "12345");
		expect(join, R.string.alert_pass_minlen);
		type(join, R.id.et_password, "123456");
		expect(join, R.string.alert_pass_confirm);
		type(join, R.id.et_confirm, "654321");
		expect(join, R.string.alert_pass_match);
		// A password mismatch clears both password fields, so both must be typed again.
		assertEquals("", text(join, R.id.et_password) + text(join, R.id.et_confirm));
		passwords(join, "123456");
		// The posts are counted before the last two submits, so the final assertion shows that
		// neither submit reached the server.
		int before = accountPosts().size();
		expect(join, R.string.alert_terms);
		click(join, R.id.tgl_terms);
		// The country-specific postal-code check runs after the terms check, so "1234" for the
		// United States fails only at this point.
		expect(join, R.string.alert_zipcode); // four digits are not a US zip code
		assertEquals(before, accountPosts().size());
	}

	@Test
	public void postalCodeFollowsTheCountry() {
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// For Canada the postal field takes text, so the five-digit code fails. After the switch
		// to the United States the field becomes numeric, and the Canadian code "K1A0B1" fails
		// instead.
		fill(join, "Ann", "Lee", mail(), "12345", "F", "Canada");
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) join.findViewById(R.id.et_zip)).getInputType());
		birthday(join, 1990, 0, 5);
		passwords(join, "secret1");
		click(join, R.id.tgl_terms);
		expect(join, R.string.alert_zipcode);
		type(join, R.id.et_zip, "K1A0B1");
		pick(join, R.id.rl_sp_country, "United States");
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) join.findViewById(R.id.et_zip)).getInputType());
		expect(join, R.string.alert_zipcode);
	}

	@Test
	public void countriesComeFromTheAssetList() throws Exception {
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		click(join, R.id.rl_sp_country);
		// The country menu is an AlertDialog list. Its entries must match, in order, the second
		// comma-separated column of every non-blank line in countries.txt.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < menu.getCount(); i++)
			shown.add(menu.getItemAtPosition(i).toString());
		List<String> listed = new ArrayList<>();
		try (InputStream in = join.getAssets().open("countries.txt")) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
				if (!line.isBlank())
					listed.add(line.split(",")[1].trim());
		}
		assertEquals(listed, shown);
	}

	@Test
	public void birthdayPickerOpensTwentyYearsBackAndShowsThePickedDay() {
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		click(join, R.id.rl_sp_birthday);
		DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
		// The picker opens on the year twenty years before the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 20, picker.getYear());
		// updateDate takes a zero-based month, so 11 is December, and the row shows
		// day/month/year.
		picker.updateDate(2001, 11, 31);
		click(ShadowDialog.getLatestDialog(), R.id.btn_set);
		assertEquals("31/12/2001", text(join, R.id.tv_birthdate));
		// A later sign-up that picks the same day gets it too.
		SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		birthday(again, 2001, 11, 31);
		assertEquals("31/12/2001", text(again, R.id.tv_birthdate));
	}

	/** Back on the birthday picker leaves the row working, so the form can still be sent. */
	@Test
	public void backOnTheBirthdayPickerLeavesTheRowWorking() {
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		fill(join, "Ann", "Lee", mail(), "K1A0B1", "F", "Canada");
		click(join, R.id.rl_sp_birthday);
		// Back dismisses the picker with no date set. Settling lets the dismissal run before the
		// row is tapped again.
		ShadowDialog.getLatestDialog().onBackPressed();
		Screens.settle();
		birthday(join, 1990, 0, 5);
		passwords(join, "secret1");
		acceptAndSubmit(join);
		assertTrue(lastAccountPost(), lastAccountPost().contains("dateOfBirth=1990-01-05"));
		assertTrue(alert(), alert().endsWith("Registered Successfully"));
	}

	@Test
	public void termsLinkOpensTheTermsPage() {
		SignUpActivity join = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		click(join, R.id.terms_conditions);
		// The terms link opens a VIEW intent for its address instead of a screen of the app.
		Intent view = shadowOf(join).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://legal.example/terms", view.getDataString());
	}

	@Test
	public void registerOnLoginOpensSignUp() {
		// The login screen's register link is expected to finish login and open sign-up in its
		// place.
		LoginActivity login = openLogin();
		click(login, R.id.register);
		assertTrue(login.isFinishing());
		assertFalse(opened(SignUpActivity.class).isFinishing());
	}

	static void passwords(SignUpActivity join, String password) {
		type(join, R.id.et_password, password);
		type(join, R.id.et_confirm, password);
	}

	/** Submits and reads the alert that answers, then closes it. */
	static void expect(SignUpActivity join, int message) {
		click(join, R.id.bt_submit_signup);
		assertEquals(string(message), alert());
		ok();
		assertNull(alert());
	}
}
