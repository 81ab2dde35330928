/*
 * Sends C2DM broadcasts with the app's package as their category, as the platform would. A
 * registration makes the receiver post the device id and token, which ShadowHttpClient records; a
 * message shows notification 1, and its content intent opens SplashScreen. The Config line
 * installs the shadow and instruments org.apache.http.impl.client so that it takes effect.
 */
package com.melrinix.bref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melrinix.bref.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Job 16: C2DM broadcasts reach NotificationsReceiver through the manifest. */
@Config(shadows = ShadowHttpClient.class, instrumentedPackages = "org.apache.http.impl.client")
public class PushTest extends BrefTestCase {

	@Test
	public void aRegistrationPostsTheDeviceAndItsToken() {
		((ShadowTelephonyManager) shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))).setDeviceId("358240051111110");
		// requests is static and shared across tests, so it is emptied before the broadcast.
		ShadowHttpClient.requests.clear();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
				.putExtra("registration_id", "APA91-token"));
		idle();
		// The expected text is the list's toString of one "METHOD uri body" entry, and the body is
		// the form-encoded device fields.
		assertEquals("[POST https://devices.example/api/devices/new.json "
				+ "device_uid=358240051111110&device_type=android&device_token=APA91-token]", ShadowHttpClient.requests.toString());
		// the server can't be reached here: the failure is logged, not dropped
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("NotificationsReceiver").get(0).type);
	}

	@Test
	public void aPushShowsANotificationThatOpensTheSplashScreen() {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Nouvel épisode"));
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by its id, 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Nouvel épisode", notification.tickerText.toString());
		assertEquals("Bref.", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
		// Masking tests only the auto-cancel bit, whatever other flags are set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
	}
}
