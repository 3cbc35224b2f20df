/* Stand-in for the Facebook sign-in service's Session: with no account opening is refused;
 * only a test's call to giveAccount lets it open with that account. */
package com.facebook;

import android.app.Activity;
import java.util.List;
import org.json.JSONObject;

public class Session {
	private static JSONObject account;
	private static String token;
	static Session active;
	SessionState state = SessionState.CREATED;
	JSONObject user;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	/** Test hook: the account (Graph JSON and token) the service knows; null clears it. */
	public static void giveAccount(JSONObject graphUser, String accessToken) {
		account = graphUser;
		token = graphUser == null ? null : accessToken;
	}

	public static Session getActiveSession() {
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session();
		active.open(callback);
		return active;
	}

	public void openForRead(OpenRequest request) {
		open(request.callback);
	}

	private void open(StatusCallback callback) {
		Exception error = null;
		if (account == null) {
			state = SessionState.CLOSED_LOGIN_FAILED;
			error = new Exception("no account to sign in with");
		} else {
			state = SessionState.OPENED;
			user = account;
			accessToken = token;
		}
		if (callback != null)
			callback.call(this, state, error);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user = null;
		accessToken = null;
	}
}
