/*
 * Asks the system ConnectivityManager on each call whether a network is connected or connecting;
 * nothing is cached between calls.
 */
package com.ObsaTo.ELMEBEX.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, or one coming up.
 */
public class NetworkHandler {

	private final Context context;

	private NetworkHandler(Context context) {
		// The application context is kept, so a handler made from an activity does not hold that
		// activity.
		this.context = context.getApplicationContext();
	}

	public static NetworkHandler defaultHandler(Context context) {
		return new NetworkHandler(context);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
