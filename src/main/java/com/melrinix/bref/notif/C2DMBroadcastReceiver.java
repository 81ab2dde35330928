package com.melrinix.bref.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches the C2DM broadcasts: a REGISTRATION result goes to onError, onUnregistration or
 * onRegistration according to its extras, and a RECEIVE goes to onMessageReceived.
 */
public abstract class C2DMBroadcastReceiver extends BroadcastReceiver {

	private static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (REGISTRATION_ACTION.equals(action)) {
			final String error = intent.getStringExtra("error");
			final String registrationId = intent.getStringExtra("registration_id");
			if (error != null) {
				onError(context, error);
			} else if (intent.hasExtra("unregistered")) {
				onUnregistration(context);
			} else if (registrationId != null) {
				onRegistration(context, registrationId);
			}
		} else if (RECEIVE_ACTION.equals(action)) {
			onMessageReceived(context, intent);
		}
	}

	protected abstract void onError(Context context, String error);

	protected abstract void onRegistration(Context context, String registrationId);

	protected abstract void onUnregistration(Context context);

	protected abstract void onMessageReceived(Context context, Intent intent);
}
