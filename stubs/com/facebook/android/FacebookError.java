/*
 * Stand-in for the old Facebook Android SDK: the error a DialogListener hears of from Facebook
 * itself. Nothing here raises it, as no Facebook login or dialog runs.
 */
package com.facebook.android;

/**
 * Unlike the SDK class, this has no constructors taking a message, type or code.
 */
public class FacebookError extends RuntimeException {
}
