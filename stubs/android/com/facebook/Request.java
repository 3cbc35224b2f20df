/* Stand-in for the Facebook Graph "me" request: answers the signed-in account on the main thread. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import com.facebook.model.GraphUser;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** The profile is read when the answer comes: a session closed before then gets none. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(
				session != null && session.user != null ? new GraphUser(session.user) : null, new Response()));
	}
}
