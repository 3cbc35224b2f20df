package com.ObsaTo.ELMEBEX.util;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Talks to the app's server: form posts that return the response body, and a GET that only checks
 * for HTTP 200.
 */
public class HTTPHandler {

	private static final int TIMEOUT_MS = 15000;

	private static HTTPHandler defaultHandler;

	public static synchronized HTTPHandler defaultHandler(Context context) {
		if (defaultHandler == null)
			defaultHandler = new HTTPHandler();
		return defaultHandler;
	}

	/**
	 * Posts the params as a url-encoded form. Returns the body of whatever the server answers (its
	 * JSON tells the status), or null when there is no answer.
	 */
	public String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			byte[] form = (params == null ? "" : URLEncodedUtils.format(params, "UTF-8"))
					.getBytes("UTF-8");
			connection = open(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setFixedLengthStreamingMode(form.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form);
			}
			InputStream stream = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			if (stream == null)
				return null;
			try (InputStream in = stream) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					body.write(buffer, 0, n);
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/** True when a GET of the url answers HTTP 200. */
	public boolean doGetForBackUrl(String url, Activity activity) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}
}
