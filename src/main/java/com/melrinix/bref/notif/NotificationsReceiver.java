/*
 * Handles push-messaging callbacks from its C2DM base receiver. On registration it posts this
 * device's identifier and the new registration id to a remote endpoint. On each incoming message
 * it shows a status-bar notification that opens SplashScreen. No state is kept between calls; each
 * callback builds what it needs from the given Context.
 */
package com.melrinix.bref.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melrinix.bref.R;
import com.melrinix.bref.activity.SplashScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NotificationsReceiver extends C2DMBroadcastReceiver {

	private static final String TAG = "NotificationsReceiver";

	@Override
	protected void onError(final Context context, final String error) {

	}

	/**
	 * Sends the registration as a form-encoded POST with three fields. Protocol and I/O failures
	 * are only logged, so the caller never sees them and nothing here retries the send.
	 */
	@Override
	protected void onRegistration(final Context context, final String registrationId) {

		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost("https://devices.example/api/devices/new.json");
		HttpResponse response;

		try {
			// The identifier from TelephonyManager is sent as device_uid, alongside the push token
			// in device_token.
			final TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String deviceUid = tManager.getDeviceId();

			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("device_uid", deviceUid));
			nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
			nameValuePairs.add(new BasicNameValuePair("device_token", registrationId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			response = httpclient.execute(httppost);

			int status = response.getStatusLine().getStatusCode();
			Log.d(TAG, "" + status);

			// Reads the response body line by line to its end; line breaks are dropped when the
			// lines are joined.
			final StringBuilder total = new StringBuilder();
			final BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (final ClientProtocolException e) {
			Log.e(TAG, "The device registration could not be sent", e);
		} catch (final IOException e) {
			Log.e(TAG, "The device registration could not be sent", e);
		}
	}

	@Override
	protected void onUnregistration(final Context context) {

	}

	/**
	 * Builds the notification from the intent's "message" extra, which serves as both the ticker
	 * and the body text under the fixed title.
	 */
	@Override
	protected void onMessageReceived(final Context context, final Intent intent) {
		final String message = intent.getStringExtra("message");
		final String title = "Bref.";
		final int icon = R.drawable.ic_launcher; // icon from resources
		final CharSequence tickerText = message; // ticker-text

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		final Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());

		// Tapping the notification launches SplashScreen through a PendingIntent with request code
		// 0 and no flags.
		final Intent notifIntent = new Intent(context.getApplicationContext(), SplashScreen.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);

		notification.setLatestEventInfo(context, title, tickerText, contentIntent);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Because the id is always 1, each new message replaces the notification already shown
		// instead of adding another.
		notificationManager.notify(1, notification);
	}
}
