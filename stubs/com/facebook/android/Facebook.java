/*
 * Stand-in for the old Facebook Android SDK: a session (token and expiry) signed in at once, as
 * there is no Facebook login here, and requests sent over HTTP to the graph server named by the
 * system property facebook.graph.url (by default https://graph.facebook.com/).
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";

	private String accessToken;
	/**
	 * When the token expires, in milliseconds since the epoch; 0 means never.
	 */
	private long accessExpires;

	/**
	 * The appId is ignored here, while the SDK keeps it and throws IllegalArgumentException when
	 * it is null.
	 */
	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/**
	 * Takes the seconds from now until the token expires, "0" meaning never; null leaves the
	 * expiry as it was.
	 */
	public void setAccessExpiresIn(String expiresIn) {
		if (expiresIn != null) {
			long seconds = Long.parseLong(expiresIn);
			accessExpires = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
		}
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	/**
	 * Signs in at once with a new token that never expires, and hands it to the listener.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = 0;
		Bundle values = new Bundle();
		values.putString(TOKEN, accessToken);
		values.putString(EXPIRES, "0");
		listener.onComplete(values);
	}

	/**
	 * authorize opens no login activity, so no result comes back to finish it.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * An old REST API call, to method/ followed by the "method" param.
	 */
	public String request(Bundle params) throws MalformedURLException, IOException {
		// Without a "method" param this asks for method/null, while the SDK throws
		// IllegalArgumentException and sends REST calls to api.facebook.com instead of the graph
		// server.
		return request("method/" + params.getString("method"), params, "GET");
	}

	/**
	 * Sends the params, the token if one is set and format=json to the graph server, by POST
	 * when the method says so and by GET otherwise, and returns the answer's body. An error
	 * status throws the IOException HttpURLConnection raises for it.
	 */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws MalformedURLException, IOException {
		Bundle sent = new Bundle(params);
		sent.putString("format", "json");
		if (accessToken != null) {
			sent.putString(TOKEN, accessToken);
		}
		StringBuilder query = new StringBuilder();
		for (String key : sent.keySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(sent.getString(key), "UTF-8"));
		}
		String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com/")
				+ graphPath;
		HttpURLConnection connection;
		if (httpMethod.equals("POST")) {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		} else {
			connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * The SDK's logout also asks the server to expire the session and clears the WebView cookies,
	 * then returns the server's answer; this one sends nothing and always returns "true".
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/**
	 * Stands in for the feed dialog, the one the app opens, with no window: posts the params to
	 * me/feed and gives the listener the new post's id as "post_id".
	 */
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		try {
			JSONObject answer = new JSONObject(request("me/feed", params, "POST"));
			Bundle values = new Bundle();
			if (answer.has("id")) {
				values.putString("post_id", answer.getString("id"));
			}
			listener.onComplete(values);
		} catch (IOException | JSONException e) {
			listener.onError(new DialogError("The feed post failed", e));
		}
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
