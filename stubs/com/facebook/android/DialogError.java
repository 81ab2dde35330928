/*
 * Stand-in for the old Facebook Android SDK: the error a DialogListener hears of when a dialog's
 * request fails.
 */
package com.facebook.android;

public class DialogError extends Exception {

	/**
	 * The SDK's constructor takes an error code and a failing URL, not a cause.
	 */
	public DialogError(String message, Throwable cause) {
		super(message, cause);
	}
}
