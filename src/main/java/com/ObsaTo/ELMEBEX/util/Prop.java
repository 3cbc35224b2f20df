/*
 * Gathers server endpoints, all built on HTTP_HOST_PROD, the keys of the server's JSON answers,
 * file and preference names, and process-wide login state. It also has helpers to check form
 * input, read and write feed dates and log the signing key hash.
 */
package com.ObsaTo.ELMEBEX.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.ObsaTo.ELMEBEX.datamodel.Menulist;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's constants: server addresses, response keys, cache file names and preference keys, and
 * a few helpers shared by the screens.
 */
public class Prop {

	public static final String HTTP_HOST_PROD = "http://www.elmebex.example";
	public static final String HTTP_WPAPIKEY = "elmebex-mobile";

	/**
	 * Each endpoint is the host plus a path ending in a slash, joined when the class loads, so
	 * editing HTTP_HOST_PROD moves them all.
	 */
	public static final String HTTP_URL_LOGIN = HTTP_HOST_PROD + "/api/user/login/";
	public static final String HTTP_URL_REGISTER = HTTP_HOST_PROD + "/api/user/register/";
	public static final String HTTP_URL_FORGOT_PASS = HTTP_HOST_PROD + "/api/user/retrieve_password/";
	public static final String HTTP_URL_FB = HTTP_HOST_PROD + "/api/user/fb_connect/";
	public static final String HTTP_URL_ADV = HTTP_HOST_PROD + "/api/ads/";
	public static final String HTTP_URL_FEED = HTTP_HOST_PROD + "/feed/headlines/";
	public static final String HTTP_URL_STORY_FEED = HTTP_HOST_PROD + "/feed/stories/";
	public static final String HTTP_URL_LIVE_STREAM = HTTP_HOST_PROD + "/api/live/";
	public static final String VIDEO_STREAM_SUBSCRIPTION_URL = HTTP_HOST_PROD + "/api/user/subscription/";

	/** Payment page for an account: the address and the Base64 password. */
	public static final String PAYMENT_URL = HTTP_HOST_PROD + "/payment/?email=%s&pwd=%s";
	/** Payment page for a Facebook login: the Facebook id and its access token. */
	public static final String PAYMENT_FB_URL = HTTP_HOST_PROD + "/payment/?facebook_id=%s&token=%s";
	public static final String PAYMENT_SUCCESS_MSG = "payment-success";
	public static final String PAYMENT_SANDBOX_URL = "sandbox.payments.example";
	public static final String PAYMENT_NOT_SUCCESS_URL = HTTP_HOST_PROD + "/payment/cancel/";

	public static final String URL_ABOUT_US = HTTP_HOST_PROD + "/mobile/aboutus.htm";
	public static final String URL_ACKNOWLEDGEMENT = HTTP_HOST_PROD + "/mobile/acknowledgement.htm";
	public static final String URL_SUPPORT = HTTP_HOST_PROD + "/mobile/support.htm";
	public static final String URL_GET_ELMEBEX = HTTP_HOST_PROD + "/mobile/get.htm";

	public static final String FEEDBACK_MAIL = "mailto:feedback@elmebex.example";
	public static final String FEEDBACK_MAIL_SUBJECT = "ELMEBEX feedback";

	/**
	 * Field names and expected values for reading the server's JSON answers.
	 */
	public static final String RES_STATUS = "status";
	public static final String RES_OK = "ok";
	public static final String RES_ERROR = "error";
	public static final String RES_HAVE_ACCESS = "have_access";
	public static final String RES_ACCESS_YES = "yes";

	public static final String DIALOG_ERROR_TITLE = "Error";
	public static final String DIALOG_ERROR_TEXT = "The video can't be played now.";

	/**
	 * Arrays.asList gives a fixed-size list, so adding a permission at run time throws; change the
	 * literal instead.
	 */
	public static final List<String> FB_PERMISSION_SIGNUP = Arrays.asList("email", "user_birthday");

	/**
	 * Renaming one of these makes a file saved under the old name read back as missing.
	 */
	public static final String FILE_USER = "userfile";
	public static final String FILE_HEADLINES = "headlinesfile";
	public static final String FILE_STORIES = "storiesfile";
	public static final String FILE_MENU_FILTER = "menulistfile";
	public static final String FILE_COUNTRY = "countries.txt";

	public static final String REC_SEARCH_STORY = "com.ObsaTo.ELMEBEX.SEARCH_STORY";

	/**
	 * SharedPreferences keys; renaming one loses the value stored under the old key.
	 */
	public static final String SPREF_IS_WIFI = "isWifi";
	public static final String SPREF_IS_DATACOLLECTION = "isDataCollection";

	/** The league filters as the menu shows them; kept in FILE_MENU_FILTER. */
	public static List<Menulist> menuFile;
	/**
	 * These are static and not saved by this class, so each new process starts with both false.
	 */
	public static boolean isFbLogin = false;
	public static boolean isLoggedIn = false;

	public static boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty covers null and empty, so those return false before the pattern runs.
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public static boolean isEmpty(EditText editText) {
		// trim makes whitespace-only input count as empty; a null EditText throws.
		return editText.getText().toString().trim().length() == 0;
	}

	/** Reads an RSS pubDate such as "Tue, 15 Dec 2026 10:00:00 +0000"; null when unreadable. */
	public static Date getDateFromString(String date) {
		try {
			// A new formatter is made per call because SimpleDateFormat is not thread-safe.
			// Locale.US keeps English day and month names parsing on devices set to other
			// languages. A null argument throws NullPointerException at trim, which the catch does
			// not cover.
			return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** "Dec 15, 2026"; empty for no date. */
	public static String getShortDateString(Date date) {
		// Same per-call formatter and US locale as above; dd pads the day to two digits.
		return date == null ? "" : new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
	}

	/** Logs the key hash of the app's signature, which the Facebook app settings ask for. */
	public static void getFBKeyHash(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// The JCA name SHA means SHA-1; Base64.DEFAULT ends the logged hash with a
				// newline.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
